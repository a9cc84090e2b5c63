/*
 * Resolves a picked image's Uri to a file path. getPath first handles document Uris by their
 * provider authority, then plain content and file schemes. Most branches end in getDataColumn,
 * which queries the MediaStore DATA column and closes its cursor. Cases it cannot resolve return
 * null.
 */
package com.cytelor.abm.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriUtils {

	/**
	 * 由选图返回的 Uri 求本地文件路径: 支持 file://、content://(MediaStore 的 _data 列)与
	 * 4.4 起的文档 Uri(外部存储、下载、媒体); 求不出时为 null。
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// Checked before the plain content scheme, which document Uris also use.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = docId.split(":");
				// Only primary storage maps to a path: "primary:DCIM/a.jpg" becomes the external
				// storage directory plus "/DCIM/a.jpg". Other volumes fall through to null.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// A download id with the "raw:" prefix carries the file path itself, which is
				// returned as is.
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				try {
					// Otherwise the id must be numeric and is appended to the public downloads
					// Uri. A non-numeric id gives null.
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// An unknown type prefix, or an id with no part after ':', gives null.
				if (contentUri == null || split.length < 2) {
					return null;
				}
				// An id such as "image:42" selects the images table and queries the row with _id
				// 42.
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = MediaStore.MediaColumns.DATA;
		try {
			// Projects only the DATA column. Selection and args may be null, which reads the Uri's
			// own row.
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(column);
				// Only the first row is read. A provider without the column gives null.
				return index == -1 ? null : cursor.getString(index);
			}
		} catch (Exception e) {
			// Any query failure is logged and falls through to null. The finally block closes the
			// cursor on every path, including the early return.
			LogUtil.e("getDataColumn " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
