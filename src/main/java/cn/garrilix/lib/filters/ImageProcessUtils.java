package cn.garrilix.lib.filters;

import android.graphics.Bitmap;

public class ImageProcessUtils {

	/**
	 * Blends overlay into dst: dst = dst * (1 - alpha) + overlay * alpha per channel, over the area
	 * both share. dst must be mutable; its alpha stays.
	 */
	public static void mergeBitmapInPlace(Bitmap dst, Bitmap overlay, double alpha) {
		int w = Math.min(dst.getWidth(), overlay.getWidth());
		int h = Math.min(dst.getHeight(), overlay.getHeight());
		int[] d = new int[w * h];
		int[] o = new int[w * h];
		dst.getPixels(d, 0, w, 0, 0, w, h);
		overlay.getPixels(o, 0, w, 0, 0, w, h);
		for (int i = 0; i < d.length; i++) {
			int a = d[i], b = o[i];
			d[i] = (a & 0xff000000) | (mix((a >> 16) & 0xff, (b >> 16) & 0xff, alpha) << 16)
					| (mix((a >> 8) & 0xff, (b >> 8) & 0xff, alpha) << 8) | mix(a & 0xff, b & 0xff, alpha);
		}
		dst.setPixels(d, 0, w, 0, 0, w, h);
	}

	private static int mix(int a, int b, double alpha) {
		return (int) Math.round(a + (b - a) * alpha);
	}

	/**
	 * Saturation as Photoshop's Hue/Saturation does it: each channel moves away from (or toward)
	 * the pixel's lightness L = (max + min) / 2. -100 gives grey, 0 no change, +100 the strongest
	 * push. Works in place and returns the same array.
	 */
	public static int[] saturationPs(int[] pixels, int w, int h, int delta) {
		double increment = delta / 100.0;
		int n = w * h;
		for (int i = 0; i < n; i++) {
			int c = pixels[i];
			int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			int max = Math.max(r, Math.max(g, b));
			int min = Math.min(r, Math.min(g, b));
			if (max == min) {
				continue;
			}
			double value = (max + min) / 255.0;
			double l = (max + min) / 2.0;
			double s = (max - min) / 255.0 / (value < 1 ? value : 2 - value);
			double k;
			if (increment >= 0) {
				k = increment + s >= 1 ? s : 1 - increment;
				k = 1 / k - 1;
			} else {
				k = increment;
			}
			pixels[i] = (c & 0xff000000) | (sat(r, l, k) << 16) | (sat(g, l, k) << 8) | sat(b, l, k);
		}
		return pixels;
	}

	private static int sat(int v, double l, double k) {
		return CMTProcessor.clamp((int) Math.round(v + (v - l) * k));
	}
}
