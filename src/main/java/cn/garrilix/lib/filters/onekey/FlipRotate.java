package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.OneKeyFilter;

/**
 * Mirrors or turns the picture. A flip works in place on the bitmap; a quarter turn swaps width
 * and height, so it returns a new bitmap.
 */
public class FlipRotate extends OneKeyFilter {

	public static final int FLIP_HORIZONTAL = 0;
	public static final int FLIP_VERTICAL = 1;
	public static final int ROTATE_CLOCKWISE = 2;
	public static final int ROTATE_COUNTER = 3;

	private final int mMode;

	public FlipRotate(int mode) {
		mMode = mode;
	}

	@Override
	public Bitmap apply(Context context, Bitmap source) {
		statisticEvent();
		final int w = source.getWidth();
		final int h = source.getHeight();
		int[] src = new int[w * h];
		source.getPixels(src, 0, w, 0, 0, w, h);
		int[] dst = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = src[y * w + x];
				switch (mMode) {
					case FLIP_HORIZONTAL:
						dst[y * w + (w - 1 - x)] = c;
						break;
					case FLIP_VERTICAL:
						dst[(h - 1 - y) * w + x] = c;
						break;
					case ROTATE_CLOCKWISE:
						// the new picture is h wide: (x, y) goes to (h - 1 - y, x)
						dst[x * h + (h - 1 - y)] = c;
						break;
					default:
						// (x, y) goes to (y, w - 1 - x)
						dst[(w - 1 - x) * h + y] = c;
						break;
				}
			}
		}
		if (mMode == FLIP_HORIZONTAL || mMode == FLIP_VERTICAL) {
			source.setPixels(dst, 0, w, 0, 0, w, h);
			return source;
		}
		Bitmap turned = Bitmap.createBitmap(h, w, source.getConfig());
		turned.setPixels(dst, 0, h, 0, 0, h, w);
		return turned;
	}
}
