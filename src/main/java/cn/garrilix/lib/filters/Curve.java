package cn.garrilix.lib.filters;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A tone curve read from an asset into three 256-entry lookup tables.
 * <p>
 * File format (both .amp and .dat): raw unsigned bytes, nothing else. 256 bytes hold one table
 * used for red, green and blue; 768 bytes hold the red table, then the green, then the blue.
 * Byte i of a table is the output value for input value i.
 */
public class Curve {

	private final int[] mRed = new int[256];
	private final int[] mGreen = new int[256];
	private final int[] mBlue = new int[256];

	/**
	 * @throws IllegalStateException if the asset is missing or is not 256 or 768 bytes long
	 */
	public Curve(Context context, String assetPath) {
		byte[] data;
		try {
			InputStream in = context.getAssets().open(assetPath);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream(768);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				data = out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("curve " + assetPath + " can't be read", e);
		}
		if (data.length != 256 && data.length != 768) {
			throw new IllegalStateException("curve " + assetPath + " has " + data.length + " bytes, not 256 or 768");
		}
		int green = data.length == 768 ? 256 : 0;
		int blue = data.length == 768 ? 512 : 0;
		for (int i = 0; i < 256; i++) {
			mRed[i] = data[i] & 0xff;
			mGreen[i] = data[green + i] & 0xff;
			mBlue[i] = data[blue + i] & 0xff;
		}
	}

	public int[] getCurveRed() {
		return mRed;
	}

	public int[] getCurveGreen() {
		return mGreen;
	}

	public int[] getCurveBlue() {
		return mBlue;
	}
}
