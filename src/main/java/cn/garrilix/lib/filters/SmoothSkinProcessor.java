package cn.garrilix.lib.filters;

/**
 * Skin smoothing in three steps that share static state, so calls must not overlap:
 * buffingTemplate (builds the smoothed picture and the skin mask), faceBuffing or
 * faceBuffingBackup (lays them onto the pixels and applies a tone curve), releaseSource (frees the
 * state).
 * <p>
 * The smoothing is an edge-keeping local-statistics filter: per channel, with m and v the mean and
 * variance over the (2 * radius + 1) square window, a pixel becomes m + (x - m) * v / (v + s * s).
 * Flat areas (small v, skin blemishes and grain) go to the mean; edges (large v) stay.
 */
public class SmoothSkinProcessor {

	/** default noise level s of the smoothing; buffingTemplate's offset is added to it */
	private static final int SIGMA = 20;

	private static int[] sSmoothed;
	private static int[] sSkin;

	/**
	 * Builds the smoothed copy of the pixels and the skin mask (0..255, from the colour).
	 *
	 * @param radius half the window size
	 * @param offset added to the default noise level 20: larger smooths more, 0 is the default
	 */
	public static void buffingTemplate(int[] pixels, int w, int h, int radius, int offset) {
		int n = w * h;
		int sigma = Math.max(1, SIGMA + offset);
		float eps = sigma * sigma;
		int[] channel = new int[n];
		int[] square = new int[n];
		int[] mean = new int[n];
		int[] meanSquare = new int[n];
		int[] tmp = new int[n];
		int[] smoothed = new int[n];
		for (int i = 0; i < n; i++) {
			smoothed[i] = pixels[i] & 0xff000000;
		}
		for (int shift = 16; shift >= 0; shift -= 8) {
			for (int i = 0; i < n; i++) {
				int v = (pixels[i] >> shift) & 0xff;
				channel[i] = v;
				square[i] = v * v;
			}
			boxMean(channel, mean, tmp, w, h, radius);
			boxMean(square, meanSquare, tmp, w, h, radius);
			for (int i = 0; i < n; i++) {
				float m = mean[i];
				float var = Math.max(0, meanSquare[i] - m * m);
				float k = var / (var + eps);
				int v = CMTProcessor.clamp(Math.round(m + (channel[i] - m) * k));
				smoothed[i] |= v << shift;
			}
		}
		int[] skin = new int[n];
		for (int i = 0; i < n; i++) {
			skin[i] = skinWeight(pixels[i]);
		}
		sSmoothed = smoothed;
		sSkin = skin;
	}

	/**
	 * Mean over the (2r+1) x (2r+1) window (cut at the edges), a row pass then a column pass of
	 * running sums.
	 */
	private static void boxMean(int[] in, int[] out, int[] tmp, int w, int h, int r) {
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int sum = 0;
			for (int x = 0; x <= Math.min(r, w - 1); x++) {
				sum += in[row + x];
			}
			for (int x = 0; x < w; x++) {
				int left = x - r - 1, right = x + r;
				if (x > 0) {
					if (right < w) {
						sum += in[row + right];
					}
					if (left >= 0) {
						sum -= in[row + left];
					}
				}
				tmp[row + x] = sum;
			}
		}
		for (int x = 0; x < w; x++) {
			int sum = 0;
			for (int y = 0; y <= Math.min(r, h - 1); y++) {
				sum += tmp[y * w + x];
			}
			int cw = Math.min(r, w - 1 - x) + Math.min(r, x) + 1;
			for (int y = 0; y < h; y++) {
				int top = y - r - 1, bottom = y + r;
				if (y > 0) {
					if (bottom < h) {
						sum += tmp[bottom * w + x];
					}
					if (top >= 0) {
						sum -= tmp[top * w + x];
					}
				}
				int ch = Math.min(r, h - 1 - y) + Math.min(r, y) + 1;
				out[y * w + x] = sum / (cw * ch);
			}
		}
	}

	/**
	 * 255 inside the usual skin range of YCbCr (Cb 77..127, Cr 133..173), falling to 0 over 10
	 * steps outside it.
	 */
	private static int skinWeight(int c) {
		int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
		float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
		float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
		float out = Math.max(Math.max(77 - cb, cb - 127), Math.max(133 - cr, cr - 173));
		if (out <= 0) {
			return 255;
		}
		return out >= 10 ? 0 : Math.round(255 * (1 - out / 10));
	}

	/**
	 * Lays the smoothed picture onto the skin (by the skin mask), then maps the result through the
	 * curves.
	 */
	public static void faceBuffing(int[] pixels, int w, int h, int[] red, int[] green, int[] blue) {
		blend(pixels, w * h, true);
		CMTProcessor.curveEffect(pixels, red, green, blue, w, h);
	}

	/**
	 * The earlier variant: lays the smoothed picture over everything, skin or not, then maps the
	 * result through the curves.
	 */
	public static void faceBuffingBackup(int[] pixels, int w, int h, int[] red, int[] green, int[] blue) {
		blend(pixels, w * h, false);
		CMTProcessor.curveEffect(pixels, red, green, blue, w, h);
	}

	private static void blend(int[] pixels, int n, boolean bySkin) {
		for (int i = 0; i < n; i++) {
			int k = bySkin ? sSkin[i] : 255;
			int c = pixels[i], s = sSmoothed[i];
			int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			r += (((s >> 16) & 0xff) - r) * k / 255;
			g += (((s >> 8) & 0xff) - g) * k / 255;
			b += ((s & 0xff) - b) * k / 255;
			pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
		}
	}

	/**
	 * Lightens the skin of the face around the two eyes: a log curve of strength level, laid on by
	 * the skin mask within an ellipse centred a little below the eyes (1.6 eye gaps wide and 2.2
	 * high to each side), fading to its rim. Eyes are given y first, then x.
	 *
	 * @param level 1 is light; each step adds more
	 */
	public static void whiten(int[] pixels, int w, int h, int level, int leftEyeY, int leftEyeX, int rightEyeY,
			int rightEyeX) {
		double beta = 1 + 2 * level;
		int[] table = new int[256];
		for (int v = 0; v < 256; v++) {
			table[v] = CMTProcessor.clamp((int) Math.round(255 * Math.log(v / 255.0 * (beta - 1) + 1) / Math.log(beta)));
		}
		float gap = (float) Math.hypot(rightEyeX - leftEyeX, rightEyeY - leftEyeY);
		if (gap < 1) {
			return;
		}
		float cx = (leftEyeX + rightEyeX) / 2f;
		float cy = (leftEyeY + rightEyeY) / 2f + gap / 2;
		float rx = gap * 1.6f, ry = gap * 2.2f;
		int x0 = Math.max(0, (int) (cx - rx)), x1 = Math.min(w - 1, (int) (cx + rx));
		int y0 = Math.max(0, (int) (cy - ry)), y1 = Math.min(h - 1, (int) (cy + ry));
		for (int y = y0; y <= y1; y++) {
			for (int x = x0; x <= x1; x++) {
				float dx = (x - cx) / rx, dy = (y - cy) / ry;
				float d = dx * dx + dy * dy;
				if (d >= 1) {
					continue;
				}
				int i = y * w + x;
				int c = pixels[i];
				int k = Math.round(skinWeight(c) * (1 - d));
				int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
				r += (table[r] - r) * k / 255;
				g += (table[g] - g) * k / 255;
				b += (table[b] - b) * k / 255;
				pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
			}
		}
	}

	public static void releaseSource() {
		sSmoothed = null;
		sSkin = null;
	}
}
