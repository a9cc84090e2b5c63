package cn.garrilix.lib.file;

import android.media.ExifInterface;

public class Shared {

	/**
	 * Rotation in degrees to the EXIF orientation code: 0 -> 1, 90 -> 6, 180 -> 3, 270 -> 8.
	 * Negative or larger angles are taken modulo 360; any other angle gives 1 (normal).
	 */
	public static int degreesToExifOrientation(int degrees) {
		switch (((degrees % 360) + 360) % 360) {
			case 90:
				return ExifInterface.ORIENTATION_ROTATE_90;
			case 180:
				return ExifInterface.ORIENTATION_ROTATE_180;
			case 270:
				return ExifInterface.ORIENTATION_ROTATE_270;
			default:
				return ExifInterface.ORIENTATION_NORMAL;
		}
	}
}
