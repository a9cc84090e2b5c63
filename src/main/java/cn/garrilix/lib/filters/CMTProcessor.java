package cn.garrilix.lib.filters;

/**
 * Pixel operations on ARGB int arrays (row after row, width w). Every method works in place and
 * keeps each pixel's alpha.
 */
public class CMTProcessor {

	/**
	 * Brightens the disc inscribed in a diameter x diameter square: each pixel moves toward its
	 * screen blend with itself, fully at the centre and fading to nothing at the rim.
	 *
	 * @param strength 0 (no change) to 100
	 */
	public static void eyeBrighten(int[] pixels, int diameter, int strength) {
		float r = diameter / 2f;
		for (int y = 0; y < diameter; y++) {
			for (int x = 0; x < diameter; x++) {
				float dx = x + 0.5f - r, dy = y + 0.5f - r;
				float d = (float) Math.sqrt(dx * dx + dy * dy);
				if (d >= r) {
					continue;
				}
				float k = strength / 100f * (1 - d / r);
				int i = y * diameter + x;
				int c = pixels[i];
				pixels[i] = (c & 0xff000000) | (brighten((c >> 16) & 0xff, k) << 16)
						| (brighten((c >> 8) & 0xff, k) << 8) | brighten(c & 0xff, k);
			}
		}
	}

	private static int brighten(int v, float k) {
		int screen = 255 - (255 - v) * (255 - v) / 255;
		return v + Math.round((screen - v) * k);
	}

	/**
	 * Unsharp mask: each channel moves away from its 3x3 mean by level / 2 of the difference
	 * (edge pixels repeat at the border).
	 */
	public static void sharpenEffect(int[] pixels, int w, int h, int level) {
		int[] src = pixels.clone();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int sr = 0, sg = 0, sb = 0;
				for (int dy = -1; dy <= 1; dy++) {
					int row = Math.min(h - 1, Math.max(0, y + dy)) * w;
					for (int dx = -1; dx <= 1; dx++) {
						int c = src[row + Math.min(w - 1, Math.max(0, x + dx))];
						sr += (c >> 16) & 0xff;
						sg += (c >> 8) & 0xff;
						sb += c & 0xff;
					}
				}
				int c = src[y * w + x];
				int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
				r = clamp(r + (r * 9 - sr) * level / 18);
				g = clamp(g + (g * 9 - sg) * level / 18);
				b = clamp(b + (b * 9 - sb) * level / 18);
				pixels[y * w + x] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
			}
		}
	}

	/**
	 * Maps each channel through its 256-entry table.
	 */
	public static void curveEffect(int[] pixels, int[] red, int[] green, int[] blue, int w, int h) {
		int n = w * h;
		for (int i = 0; i < n; i++) {
			int c = pixels[i];
			pixels[i] = (c & 0xff000000) | (red[(c >> 16) & 0xff] << 16) | (green[(c >> 8) & 0xff] << 8)
					| blue[c & 0xff];
		}
	}

	/**
	 * Histogram equalisation of each colour channel on its own, so that each spreads over 0..255
	 * (which also evens out a colour cast). A channel with a single value stays as it is.
	 */
	public static void equlizeHist(int[] pixels, int w, int h) {
		int n = w * h;
		int[][] map = new int[3][];
		for (int ch = 0; ch < 3; ch++) {
			int shift = 16 - ch * 8;
			int[] hist = new int[256];
			for (int i = 0; i < n; i++) {
				hist[(pixels[i] >> shift) & 0xff]++;
			}
			int cdfMin = 0;
			for (int v = 0; v < 256; v++) {
				if (hist[v] != 0) {
					cdfMin = hist[v];
					break;
				}
			}
			map[ch] = new int[256];
			int cdf = 0;
			for (int v = 0; v < 256; v++) {
				cdf += hist[v];
				map[ch][v] = n == cdfMin ? v : (int) Math.round((cdf - cdfMin) * 255.0 / (n - cdfMin));
			}
		}
		curveEffect(pixels, map[0], map[1], map[2], w, h);
	}

	/**
	 * Multiply blend with a layer of the same size, pixel by pixel: c * l / 255 per channel, laid
	 * over the picture with the layer pixel's alpha as opacity.
	 */
	public static void multiplyEffect(int[] pixels, int[] layer, int w, int h) {
		int n = w * h;
		for (int i = 0; i < n; i++) {
			int c = pixels[i], l = layer[i];
			int a = (l >>> 24) & 0xff;
			pixels[i] = (c & 0xff000000) | (multiply((c >> 16) & 0xff, (l >> 16) & 0xff, a) << 16)
					| (multiply((c >> 8) & 0xff, (l >> 8) & 0xff, a) << 8) | multiply(c & 0xff, l & 0xff, a);
		}
	}

	private static int multiply(int c, int l, int a) {
		// m <= c, so the rounded step toward m is (d * a - 127) / 255 with d <= 0
		int m = (c * l + 127) / 255;
		return c + ((m - c) * a - 127) / 255;
	}

	static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
