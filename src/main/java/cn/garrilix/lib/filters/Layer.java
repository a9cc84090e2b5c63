package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A texture asset (an image file, PNG, named without extension) laid over a picture.
 */
public class Layer {

	public enum Type {
		/** turned a quarter clockwise when its orientation (landscape or portrait) differs from the picture's */
		ROTATABLE
	}

	/**
	 * The texture scaled (bilinear) to w x h as ARGB pixels, each pixel's alpha multiplied by
	 * alpha / 255.
	 *
	 * @throws IllegalStateException if the asset is missing or not an image
	 */
	public static int[] getLayerPixels(Context context, String assetPath, int w, int h, Type type, int alpha) {
		Bitmap texture;
		try {
			InputStream in = context.getAssets().open(assetPath);
			try {
				texture = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("layer " + assetPath + " can't be read", e);
		}
		if (texture == null) {
			throw new IllegalStateException("layer " + assetPath + " is not an image");
		}
		int tw = texture.getWidth(), th = texture.getHeight();
		int[] tex = new int[tw * th];
		texture.getPixels(tex, 0, tw, 0, 0, tw, th);
		texture.recycle();

		boolean rotate = type == Type.ROTATABLE && (tw > th) != (w > h) && tw != th;
		// size of the texture as laid on the picture
		int lw = rotate ? th : tw, lh = rotate ? tw : th;
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			float fy = Math.max(0, Math.min(lh - 1, (y + 0.5f) * lh / h - 0.5f));
			int y0 = (int) fy, y1 = Math.min(lh - 1, y0 + 1);
			float wy = fy - y0;
			for (int x = 0; x < w; x++) {
				float fx = Math.max(0, Math.min(lw - 1, (x + 0.5f) * lw / w - 0.5f));
				int x0 = (int) fx, x1 = Math.min(lw - 1, x0 + 1);
				float wx = fx - x0;
				int c00 = at(tex, tw, th, x0, y0, rotate), c10 = at(tex, tw, th, x1, y0, rotate);
				int c01 = at(tex, tw, th, x0, y1, rotate), c11 = at(tex, tw, th, x1, y1, rotate);
				int c = 0;
				for (int shift = 0; shift < 32; shift += 8) {
					float top = ((c00 >>> shift) & 0xff) * (1 - wx) + ((c10 >>> shift) & 0xff) * wx;
					float bottom = ((c01 >>> shift) & 0xff) * (1 - wx) + ((c11 >>> shift) & 0xff) * wx;
					int v = Math.round(top * (1 - wy) + bottom * wy);
					if (shift == 24) {
						v = v * alpha / 255;
					}
					c |= v << shift;
				}
				out[y * w + x] = c;
			}
		}
		return out;
	}

	/**
	 * Texture pixel at (x, y) of the laid texture; turned a quarter clockwise, laid (x, y) is
	 * texture (y, th - 1 - x).
	 */
	private static int at(int[] tex, int tw, int th, int x, int y, boolean rotate) {
		return rotate ? tex[(th - 1 - x) * tw + y] : tex[y * tw + x];
	}
}
