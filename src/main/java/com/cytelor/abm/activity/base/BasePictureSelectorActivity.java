package com.cytelor.abm.activity.base;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.cytelor.abm.activity.PictureHandleActivity;
import com.cytelor.abm.activity.share.PhotoChooseActivity;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

import java.io.File;

/**
 * 图片选择
 * <p>
 * Base of screens that send pictures. A photo is taken with the camera and then goes through the
 * picture editor, which stores it and answers with its local picture url. Album pictures are
 * picked in the album screens, which answer with their file paths joined by commas and the
 * chosen size (1 = original). Either way the screen hears the end through getPicturePath, with
 * an empty path when nothing was chosen.
 */
public abstract class BasePictureSelectorActivity extends BaseActivity {

	/**
	 * 拍照
	 */
	protected static final int GET_CAMERA_IMAGE = 101;
	/**
	 * 本地选择照片. The album screens also answer with this as their result code.
	 */
	protected static final int GET_FILE_IMAGE = 102;
	/**
	 * 图片编辑
	 */
	protected static final int GET_HANDLE_IMAGE = 103;

	private static final String FILE_PROVIDER = "com.cytelor.ybzhan.fileprovider";

	private String cameraImagePath;

	/**
	 * Opens the camera; the photo is written to a file under FileManager.TMP_PATH.
	 */
	public void onTakePhotoClick() {
		File file = new File(FileManager.TMP_PATH, "camera_" + System.currentTimeMillis()
				+ FileManager.PICTURE_POSTFIX);
		file.getParentFile().mkdirs();
		cameraImagePath = file.getAbsolutePath();
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(this, FILE_PROVIDER, file);
		} else {
			uri = Uri.fromFile(file);
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, GET_CAMERA_IMAGE);
	}

	/**
	 * Opens the album list in the mode that returns the chosen pictures.
	 */
	public void onLocalPictureClick(Context context) {
		Intent intent = new Intent(context, PhotoChooseActivity.class);
		intent.putExtra("entry", PhotoChooseActivity.ENTRY_FROM_CHAT);
		startActivityForResult(intent, GET_FILE_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GET_CAMERA_IMAGE:
			if (resultCode == RESULT_OK && cameraImagePath != null
					&& new File(cameraImagePath).exists()) {
				Intent intent = new Intent(this, PictureHandleActivity.class);
				intent.putExtra("entry", PictureHandleActivity.ENTRY_FROM_PICTRUE_SELECTOR);
				intent.putExtra("picture_path", cameraImagePath);
				intent.putExtra("picture_type", false);
				startActivityForResult(intent, GET_HANDLE_IMAGE);
			} else {
				getPicturePath(null, 0, GET_CAMERA_IMAGE);
			}
			break;
		case GET_HANDLE_IMAGE:
			getPicturePath(resultCode == RESULT_OK && data != null
					? data.getStringExtra("picture_url") : null, 0, GET_HANDLE_IMAGE);
			break;
		case GET_FILE_IMAGE:
			if (resultCode == GET_FILE_IMAGE && data != null) {
				getPicturePath(data.getStringExtra("picture_url"), data.getIntExtra("type", 0),
						GET_FILE_IMAGE);
			} else {
				getPicturePath(null, 0, GET_FILE_IMAGE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * File path of a media content uri (or of a file uri), or null on empty input, a failed query
	 * or no matching row.
	 */
	public String queryPathWithUri(String uri) {
		if (StringUtils.isEmpty(uri))
			return null;
		// a picture the media store does not hold comes as a file uri (PathUrlToUri)
		if (uri.startsWith("file:"))
			return Uri.parse(uri).getPath();

		String picturePath = null;
		ContentResolver cr = getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(Uri.parse(uri), null, null, null, null);
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				picturePath = cursor.getString(column_index);
			}
		} catch (Exception e) {
			LogUtil.e("queryPathWithUri uri=" + uri + " " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return picturePath;
	}

	/**
	 * The end of a pick.
	 *
	 * @param path        the album pictures' file paths joined by commas, or the local picture url
	 *                    of the photo; empty when nothing was chosen
	 * @param from        for album pictures, the size chosen in the album grid (1 = original,
	 *                    0 = scaled); 0 otherwise
	 * @param requestCode GET_FILE_IMAGE for album pictures, another code for the camera
	 */
	public abstract void getPicturePath(String path, int from, int requestCode);
}
