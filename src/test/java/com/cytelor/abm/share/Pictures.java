package com.cytelor.abm.share;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the device's media store (authority "media") holding the pictures a test puts on
 * the device, one album ("Camera"), and those the app saves into it (a file beside the app's files).
 */
public class Pictures extends ContentProvider {

	private static final List<String> paths = new ArrayList<String>();

	/** A small PNG picture. */
	public static byte[] png() {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Writes a small PNG picture to the device and adds it to the media store; returns its path. */
	public static String add(File dir, String name) throws IOException {
		if (paths.isEmpty()) {
			Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		}
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(png());
		out.close();
		paths.add(f.getAbsolutePath());
		return f.getAbsolutePath();
	}

	public static void clear() {
		paths.clear();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if (projection == null) { // all columns
			projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		}
		MatrixCursor c = new MatrixCursor(projection);
		for (int i = paths.size() - 1; i >= 0; i--) {
			Object[] row = new Object[projection.length];
			for (int k = 0; k < projection.length; k++) {
				String col = projection[k];
				row[k] = MediaStore.Images.Media._ID.equals(col) ? String.valueOf(i + 1)
						: MediaStore.Images.Media.BUCKET_ID.equals(col) ? "1"
						: MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(col) ? "Camera"
						: MediaStore.Images.Media.DATA.equals(col) ? paths.get(i) : null;
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** The app saves a picture: a new row whose file the app then writes (Robolectric hands out its stream). */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File f = new File(getContext().getFilesDir(), "saved" + paths.size() + ".jpg");
		paths.add(f.getAbsolutePath());
		Uri saved = ContentUris.withAppendedId(uri, paths.size());
		try {
			Shadows.shadowOf(getContext().getContentResolver()).registerOutputStream(saved, new FileOutputStream(f));
		} catch (FileNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return saved;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
