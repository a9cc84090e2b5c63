/*
 * Finds how many degrees a picture is turned clockwise. For a content Uri it asks the MediaStore;
 * for any other scheme it reads the EXIF tag of the file at the Uri's path.
 */
package cn.garrilix.lib.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

public class ImageFile {

	/**
	 * Clockwise rotation of the picture in degrees (0, 90, 180 or 270): from the MediaStore
	 * orientation column for a content Uri, from the EXIF tag for a file. 0 when unknown.
	 */
	public static int getImageOrientation(Context context, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					// The first row's value is returned as stored, with no mapping to 0, 90, 180
					// or 270.
					return cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Reached when the cursor is null or empty or the query throws, so every failure reads
			// as 0.
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(uri.getPath());
			// A missing tag reads as normal, and flip and transpose codes fall to the default
			// branch, so all of these give 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
