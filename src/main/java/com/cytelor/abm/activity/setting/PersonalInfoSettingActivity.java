/*
 * Lets the user replace their avatar with a new photo or a picked image, which is cropped square
 * and sent to the service for upload. modifyAvatar picks a fresh temporary file name and offers
 * the two sources. Each step reports back to onActivityResult, which passes camera and gallery
 * images on to the crop step. Once the crop leaves a file at FileManager.TEMPORARY_AVATAR, it
 * marks the upload as in progress and sends command 501. imageName is saved in onSaveInstanceState
 * and restored in onCreate, so the camera result still finds its photo if the activity is
 * recreated meanwhile.
 */
package com.cytelor.abm.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.Hacks;
import com.cytelor.abm.R;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.bitmap.BitmapManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 修改头像：拍照或选择本地图片，裁剪到 FileManager.TEMPORARY_AVATAR，再由服务上传（命令 501，
 * AvatarSetCmdSend / AvatarSetReqMsg）。The result arrives as AVATAR_SETTING in SettingBaseActivity,
 * which calls modifySuccess on success.
 */
public class PersonalInfoSettingActivity extends SettingBaseActivity implements ModifyInfoResult {

	/**
	 * Request codes that tell onActivityResult which of the three steps (camera, picker, crop)
	 * returned.
	 */
	private static final int GET_CAMERA_IMAGE = 0x01;
	private static final int GET_FILE_IMAGE = 0x02;
	private static final int GET_CROP_IMAGE = 0x03;
	private static final String MIME_TYPE_IMAGE = "image/*";
	/**
	 * Authority used by getFileUri on API 24 and later; FileProvider needs it to match the
	 * provider declared for the app.
	 */
	private static final String FILE_PROVIDER = "com.cytelor.ybzhan.fileprovider";
	private static final String KEY_IMAGE_NAME = "imageName";

	private ImageView imgAvatar;
	// 拍照保存的图片
	private String imageName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			imageName = savedInstanceState.getString(KEY_IMAGE_NAME);
		}
		setContentView(getLayoutId());
		View back = findViewById(R.id.a_btnBack);
		// The back button is looked up with a null check, since a layout returned by an overriding
		// getLayoutId may not contain one.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		imgAvatar = (ImageView) findViewById(R.id.a_imgAvatar);
		View.OnClickListener modifyListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyAvatar();
			}
		};
		imgAvatar.setOnClickListener(modifyListener);
		findViewById(R.id.a_btnAvatar).setOnClickListener(modifyListener);
		showAvatar();
	}

	protected int getLayoutId() {
		return R.layout.a_personal_info_setting;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_IMAGE_NAME, imageName);
	}

	/**
	 * 显示自己的头像
	 */
	private void showAvatar() {
		UserInfo userInfo = userData.find(myUserId);
		String avatar = userInfo == null ? "" : userInfo.getAvatar();
		// An unknown user gives an empty path, with the BitmapManager personal avatar passed as
		// the placeholder image.
		ImageLoader.instance().showImageAsyn(imgAvatar, avatar, BitmapManager.getPersonalAvatar(this), 25600);
	}

	@Override
	public void modifySuccess() {
		showAvatar();
	}

	/**
	 * 选择头像来源：拍照或本地图片
	 */
	private void modifyAvatar() {
		// 上传中不再重复修改
		if (avatarModifyStatus == AVATAR_MODIFY_STATUS_DOING) {
			return;
		}
		// A new name built from the millisecond clock on each attempt, so a new capture never
		// reuses the previous photo file.
		imageName = FileManager.TMP_PATH + "/" + System.currentTimeMillis() + FileManager.PICTURE_POSTFIX;
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("设置头像")
				.setItems(new String[] { "拍照", "选择本地图片" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 opens the camera; any other index opens the image picker.
						if (which == 0) {
							onTakePhotoClick();
						} else {
							onLocalPictureClick();
						}
					}
				}).show();
	}

	private Uri getFileUri(File file) {
		if (Build.VERSION.SDK_INT >= 24) {
			return FileProvider.getUriForFile(this, FILE_PROVIDER, file);
		}
		return Uri.fromFile(file);
	}

	/**
	 * 拍照
	 */
	private void onTakePhotoClick() {
		File out = new File(imageName);
		// The temporary directory may not exist yet, and the camera app writes the photo into this
		// file instead of returning it.
		out.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The grant flags let the camera app write through the content URI handed to it on API 24
		// and later.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(out));
		startActivityForResult(intent, GET_CAMERA_IMAGE);
	}

	/**
	 * 本地相册
	 */
	private void onLocalPictureClick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(MIME_TYPE_IMAGE);
		startActivityForResult(intent, GET_FILE_IMAGE);
	}

	/**
	 * 图片裁剪，结果保存到 FileManager.TEMPORARY_AVATAR
	 */
	private void startPhotoZoom(Uri uri) {
		File avatar = new File(FileManager.TEMPORARY_AVATAR);
		// Any earlier crop is deleted so the file.exists() check after cropping only sees this
		// crop's output.
		avatar.delete();
		avatar.getParentFile().mkdirs();

		// The extras ask for a 1:1 crop scaled to 640 by 640 and written as JPEG into
		// TEMPORARY_AVATAR.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setDataAndType(uri, MIME_TYPE_IMAGE);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		// Hacks.isCorpWithReturnData decides whether the bitmap also comes back in the result
		// intent; the GET_CROP_IMAGE branch handles both ways.
		intent.putExtra("return-data", Hacks.isCorpWithReturnData());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(avatar));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, GET_CROP_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling any of the three steps ends the flow without a message; every other result
		// code carries on.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		try {
			switch (requestCode) {
				case GET_CAMERA_IMAGE:
					// The camera returns no data here, so the photo is read back from the
					// imageName file chosen before the capture.
					startPhotoZoom(getFileUri(new File(imageName)));
					break;
				case GET_FILE_IMAGE:
					if (data != null && data.getData() != null) {
						startPhotoZoom(data.getData());
					}
					break;
				case GET_CROP_IMAGE:
					File file = new File(FileManager.TEMPORARY_AVATAR);
					// The returned bitmap is only used when nothing was written to
					// TEMPORARY_AVATAR, so a written file takes precedence over returned data.
					if (!file.exists() && data != null && data.getExtras() != null) {
						// 裁剪结果以 data 返回时保存到文件
						Bitmap bitmap = data.getExtras().getParcelable("data");
						if (bitmap != null) {
							saveBitmap(bitmap, file);
						}
					}
					if (file.exists()) {
						// Marked as in progress before sending, so modifyAvatar ignores further
						// taps while the upload runs.
						avatarModifyStatus = AVATAR_MODIFY_STATUS_DOING;
						sendCmd(501);
					} else {
						ToastUtils.show("裁剪图片出现错误");
					}
					break;
			}
		} catch (Exception e) {
			// Any failure in the chain, such as no app able to handle the crop intent, is logged
			// and reported as an avatar change failure.
			LogUtil.e("set avatar:" + e.getMessage());
			ToastUtils.show(R.string.logo_modify_fail);
		}
	}

	private void saveBitmap(Bitmap bitmap, File file) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 keeps the crop at full quality. A failed open is only logged and leaves
			// no file, so the caller then shows the crop error.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (IOException e) {
			LogUtil.e("save bitmap:" + e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
