/*
 * Decodes image files into bitmaps at a reduced size. Each method first reads only the bounds,
 * picks a power-of-two inSampleSize from them, then decodes again with that sample size.
 * decodeFile limits the total pixel count and swallows failures, while revitionImageSize limits
 * each side to 1000 and lets I/O errors propagate.
 */
package com.cytelor.abm.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtil {

	/** revitionImageSize 缩到的最大边长 */
	private static final int MAX_SIDE = 1000;

	/**
	 * 解码图片文件, 按 2 的幂缩小到像素数不超过 maxNumOfPixels(<=0 时不限); 失败时为 null。
	 */
	public static Bitmap decodeFile(String path, int maxNumOfPixels) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A file that isn't a decodable image leaves the bounds non-positive, so the method
		// returns null before the full decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		if (maxNumOfPixels > 0) {
			// Doubles until the sampled area fits. For 4000x3000 with a 1,000,000 limit: 12M, then
			// 3M, then 1000x750 = 750,000 at sample size 4. The long cast keeps the product from
			// overflowing int.
			while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxNumOfPixels) {
				sampleSize *= 2;
			}
		}
		// Must be reset, or the second decode would again return only the bounds and no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 解码图片文件, 按 2 的幂缩小到宽高都不超过 1000; 无法解码时为 null。
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sampleSize = 1;
		// For 2500x1200: 2500 > 1000 gives 2, 1250 is still > 1000 gives 4, so the result is
		// 625x300.
		while ((options.outWidth / sampleSize) > MAX_SIDE || (options.outHeight / sampleSize) > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
