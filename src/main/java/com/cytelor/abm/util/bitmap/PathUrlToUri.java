/*
 * Turns a local image path into a Uri. It prefers the image's MediaStore content Uri, found by
 * matching the DATA column, and otherwise falls back to a file Uri.
 */
package com.cytelor.abm.util.bitmap;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class PathUrlToUri {

	/**
	 * 本地图片路径对应的 Uri: 媒体库中有时为其 content Uri, 否则为 file Uri。
	 */
	public static Uri getImageUri(Context context, String path) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
					new String[] { path }, null);
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Query errors are ignored and also end here, so a file Uri is returned even when the path
		// is not in the media store or does not exist.
		return Uri.fromFile(new File(path));
	}
}
