/*
 * Encodes a string as a 300-by-300 QR code with ZXing, then paints it into a bitmap with one
 * opaque black or white pixel per matrix cell.
 */
package com.cytelor.abm.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {

	/** 二维码边长(像素) */
	private static final int QR_SIZE = 300;

	/**
	 * 把 str 编成黑白二维码图片。
	 */
	public static Bitmap Create2DCode(String str) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// The UTF-8 hint lets non-ASCII text, such as Chinese, be encoded as UTF-8 rather than in
		// the encoder's default character set.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		// Reads the actual matrix size, so the pixel array always matches what the writer
		// returned.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The row-major index y*width+x matches setPixels with a stride of width. Set
				// cells become opaque black and all other cells opaque white.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
