/*
 * Lets the user edit a chat room's name, introduction and logo. onCreate reads room_id from the
 * launching intent and fills the fields from cached room info; if none is cached it shows a
 * progress dialog until a ROOM_INFO broadcast arrives. A logo change runs from camera or gallery,
 * through a crop activity, into the TEMPORARY_AVATAR file, and then out as a broadcast with
 * command 707. Text changes go out as command 709, carrying the name and description. Replies
 * reach DataReceiver, which is registered between onStart and onStop; it cancels the dialog and
 * passes results to the handler by message id.
 */
package com.cytelor.abm.activity.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.Hacks;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.provider.RoomDataProvider;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.RoomInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.MyProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 修改聊天室基本信息
 */
@SuppressLint("HandlerLeak")
public class RoomInfoSettingActivity extends BaseActivity {
	
	/**
	 * Handler message ids. Each must differ from the others and from UPLOAD_AVATAR_HANDLER_ID
	 * (11), or handleMessage would run the wrong branch.
	 */
	private static final int ROOM_INFO_HANDLER_ID = 6;
	private static final int LOGO_MODIFY_SUCCESS = 4;
	private static final int LOGO_MODIFY_FAIL = 3;
	private static final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 5;
	private static final int MODIFY_SUCCESS = 2;
	private static final int MODIFY_FAIL = 1;
	
	private ImageView imgRoomLogo;
	private EditText etxtRoomName;
	private EditText etxtRoomIntroduce;
	
	private int currentRoomId;
	private RoomDataProvider roomData;
	private RoomInfo roomInfo;
	private DataReceiver dataReceiver;
	
	// 修改头像
	private String imageName;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int GET_CAMERA_IMAGE = 0x01;
	private static final int GET_FILE_IMAGE = 0x02;
	private static final int GET_CROP_IMAGE = 0x03;
	private android.app.AlertDialog.Builder alertDialog;
	private static final String MIME_TYPE_IMAGE_JPEG = "image/*";

	/**
	 * Limit for the introduction, measured by StringUtils.strLen; the name uses a fixed limit of
	 * 14.
	 */
	private int maxSize = 512;
	private MyProgressDialog progressDialog;
	/**
	 * Handler message id that redisplays the avatar stored in roomInfo.
	 */
	private final int UPLOAD_AVATAR_HANDLER_ID = 11;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: findviews fills the view fields used by the later calls, initParams
		// sets currentRoomId, and initCommon creates roomData; showData needs all three.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_info_setting);
		findviews();
		attachEditEvents();
		initParams();
		initCommon();
		showData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is paired with the unregister in onStop, so results broadcast while the
		// activity is stopped are not received here.
		registerDataReceiver();
	}
	
	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any open progress dialog so it is not left attached to the finished activity.
		progressDialogCancel();
		super.onDestroy();
	}
	
	private void findviews() {
		etxtRoomName = (EditText)findViewById(R.id.etxtName);
		etxtRoomIntroduce = (EditText)findViewById(R.id.etxtIntroduce);
		imgRoomLogo = (ImageView)findViewById(R.id.imgRoomLogo);
	}
	
	private void attachEditEvents() {
		// Caps the name length. beforeTextChanged saves the text before each edit, and
		// onTextChanged puts that text back if the new text's strLen exceeds 14. For example,
		// typing one character into a 14-long name gives 15, so the edit is reverted and the
		// cursor moves to the end. The setText call re-enters this watcher with the restored text.
		etxtRoomName.addTextChangedListener(new TextWatcher() {
			
			String beforeName;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = StringUtils.strLen(s.toString());
				if (length > 14) {
					etxtRoomName.setText(beforeName);
					Editable ea = etxtRoomName.getText();
					Selection.setSelection(ea, ea.length());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeName = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Same revert-on-overflow rule for the introduction, using maxSize (512) instead of 14.
		etxtRoomIntroduce.addTextChangedListener(new TextWatcher() {
			
			String beforeName;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = StringUtils.strLen(s.toString());
				if (length > maxSize) {
					etxtRoomIntroduce.setText(beforeName);
					Editable ea = etxtRoomIntroduce.getText();
					Selection.setSelection(ea, ea.length());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeName = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	private void initParams() {
		// A missing extra defaults to 0, and CommonUtil.isNotRoomId decides whether the id is
		// usable. finish() does not end onCreate, so the remaining setup still runs.
		currentRoomId = getIntent().getIntExtra("room_id", 0);
		
		if (CommonUtil.isNotRoomId(currentRoomId)) {
			finish();
		}
	}
	
	public void initCommon() {
		roomData = new RoomDataProvider(this);
	}
	
	/**
	 * The dialog is built once with 30000 and the first call's prompt and title. Later calls only
	 * change the message, so the prompt and title from the first call remain.
	 */
	private void showProgressDialog(int ringPromptId, int progressTitleId, int progressMessageId) {
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this, 30000, getString(ringPromptId), getString(progressTitleId), getString(progressMessageId));
		} else {
			progressDialog.setMessage(getString(progressMessageId));
		}
		progressDialog.show();
	}
	
	private void progressDialogCancel() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
	
	private void showData() {
		// A null result means no room info is available yet. The dialog stays up until a ROOM_INFO
		// broadcast posts ROOM_INFO_HANDLER_ID, which calls this method again.
		roomInfo = ShareOperate.loadRoomInfo(this, roomData, currentRoomId, (byte) 0);
		if (roomInfo == null) {
			showProgressDialog(R.string.net_instability, R.string.progress_tip, R.string.get_roominfo);
		} else {
			showRoomInfo();
		}
	}
	
	/**
	 * 显示聊天室信息
	 */
	private void showRoomInfo() {
		showName();
		showIntroduce();
		showAvatar();
	}

	/**
	 * 显示聊天室简介
	 */
	private void showIntroduce() {
		String introduce = roomInfo.getDescription();
		// An empty description is replaced by a placeholder string. onCompleteBtnClick then sees
		// that placeholder as non-empty text.
		if (StringUtils.isEmpty(introduce)) {
			etxtRoomIntroduce.setText(R.string.room_introduce_empty);
		} else {
			etxtRoomIntroduce.setText(introduce);
			setCursorOnLast(etxtRoomIntroduce);
		}
	}
	
	/**
	 * 显示聊天室名称
	 */
	private void showName() {
		// The room id is passed with the stored name so CommonUtil.displayName can produce the
		// text shown.
		String roomName = CommonUtil.displayName(roomInfo.getRoomName(), currentRoomId);
		etxtRoomName.setText(roomName);
		setCursorOnLast(etxtRoomName);
	}
	
	/**
	 * 显示聊天室头像
	 */
	private void showAvatar() {
		// Shows the default group avatar as the placeholder. The last argument here is 90 * 1000 =
		// 90000, against 10 * 1000 after a logo change.
		ImageLoader.instance().showImageAsyn(imgRoomLogo, roomInfo.getAvatar(), BitmapManager.getGroupAvatar(this), 90 * 1000);
	}
	
	// 光标停到编辑框的最后
	private void setCursorOnLast(EditText editText) {
		Editable ea = editText.getText();
		Selection.setSelection(ea, ea.length());
	}

	/**
	 * 修改聊天室logo
	 * @param view
	 */
	public void onModifyLogoClick(View view) {
		modifyAvatar();
	}
	
	// 产生对话框
	public void modifyAvatar() {
		// The file name is taken from the current millis, giving TMP_PATH/<millis>.jpg. The camera
		// result is read back through imageName, so it must be set before the capture starts.
		imageName = FileManager.TMP_PATH + "/" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		createAlerDialog();
	}
	
	private void createAlerDialog() {
		// The index of the chosen item follows the array order: 0 opens the camera, 1 opens the
		// gallery.
		alertDialog.setTitle("设置形象图片").setItems(new String[] { "拍照", "选择本地图片" }, new OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					onTakePhotoClick();
					break;
				case 1:
					onLocalPictureClick();
					break;
				default:
					break;
				}
			}
		}).show();
	}
	
	/*
	 * 拍照
	 */
	private void onTakePhotoClick() {
		File out = new File(imageName);
		File parent = out.getParentFile();
		// Creates the temp directory so the camera app has somewhere to write the photo.
		parent.mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri photoUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 如果在Android7.0以上,使用FileProvider获取Uri
			photoUri = FileProvider.getUriForFile(this, "com.cytelor.ybzhan.fileprovider", out);
		} else {
			photoUri = Uri.fromFile(out);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, GET_CAMERA_IMAGE);
	}
	
	/*
	 * 本地相册
	 */
	private void onLocalPictureClick() {
		// Asks any app that can open content for an image, of any subtype.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(MIME_TYPE_IMAGE_JPEG);
		startActivityForResult(intent, GET_FILE_IMAGE);
	}
	
	public void startPhotoZoom(Uri uri) {//图片裁剪
		try {
			// Deletes the previous crop output so that the existence check in onActivityResult
			// reflects only this crop.
			new File(FileManager.TEMPORARY_AVATAR).delete();
		} catch (Exception e) {
			LogUtil.e("delete tmp avatar:" + e.getMessage());
		}
		
		// Requests a square 1:1 crop scaled to 640x640 and written as JPEG to TEMPORARY_AVATAR.
		// The Hacks flag decides whether the bitmap also comes back in the extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", Hacks.isCorpWithReturnData());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		
		startActivityForResult(intent, GET_CROP_IMAGE);
	}
	
	private Uri getTempUri() {
		return Uri.fromFile(new File(FileManager.TEMPORARY_AVATAR));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Cancelling at any step ends the flow without sending anything.
			if (resultCode == Activity.RESULT_CANCELED) {
				return;
			}
			
			switch (requestCode) {
			case GET_CAMERA_IMAGE: {
				// The camera result carries no URI of its own, so the photo is found again through
				// imageName.
				Uri uri = Uri.fromFile(new File(imageName));
				startPhotoZoom(uri);
			}
				break;
			case GET_FILE_IMAGE:
				Uri uri = data.getData();
				startPhotoZoom(uri);
				break;
			case GET_CROP_IMAGE:
				// The crop may write the file itself or return only a bitmap in the "data" extra.
				// In the second case the bitmap is saved as a JPEG at quality 100 to the same
				// path. In both cases the file's existence decides what happens next.
				File file = new File(FileManager.TEMPORARY_AVATAR);
				if (!file.exists()) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bitmap = extras.getParcelable("data");
						if (bitmap != null) {
							FileOutputStream fos = null;
							try {
								file.getParentFile().mkdirs();
								fos = new FileOutputStream(file);
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							} catch (FileNotFoundException e) {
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
				}
				if (file.exists()) {
					// The dialog stays up until a ROOM_LOGO_SETTING broadcast reaches onReceive,
					// which cancels it.
					sendCommand();
					showProgressDialog(R.string.setting_modify_timeout, R.string.progress_wait, R.string.progress_send);
				} else {
					ToastUtils.show("裁剪图片出现错误");
				}
				break;
			}
		} catch (Exception e) {
			// Any exception, such as a null data for a gallery result, is logged and dropped;
			// super is still called afterwards.
			LogUtil.e("image:" + e.getMessage());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void sendCommand() {
		Intent intent = new Intent(Consts.Action.SERVICE);
		// Sends the room id with command 707; no image path is put in the intent.
		intent.putExtra("command", 707);
		intent.putExtra("room_id", currentRoomId);
		sendBroadcast(intent);
	}
	
	/**
	 * 点击完成按钮，通知服务去修改聊天室信息
	 * @param view
	 */
	public void onCompleteBtnClick(View view) {
		String name = etxtRoomName.getText().toString();
		String introduce = etxtRoomIntroduce.getText().toString();
		// If either field is empty, a toast is shown and nothing is sent.
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(introduce)) {
			ToastUtils.show(R.string.input_error);
		} else {
			// If both texts equal the stored values, the activity closes without sending. When
			// roomInfo is null the command is always sent.
			if (roomInfo != null && name.equals(roomInfo.getRoomName()) && introduce.equals(roomInfo.getDescription())) {
				finish();
				return;
			}
			showProgressDialog(R.string.setting_modify_timeout, R.string.progress_wait, R.string.progress_send);
			Intent intent = new Intent(Consts.Action.SERVICE);
			intent.putExtra("command", 709);
			intent.putExtra("room_id", currentRoomId);
			intent.putExtra("name", name);
			intent.putExtra("description", introduce);
			sendBroadcast(intent);// 发送修改聊天室信息的命令
		}
	}
	
	private void registerDataReceiver() {
		// A new receiver is created on each onStart, matching the unregister in onStop.
		dataReceiver = new DataReceiver();

		IntentFilter roomInfoModifyIntentFilter = new IntentFilter();
		roomInfoModifyIntentFilter.addAction(Consts.Action.ROOM_INFO_MODIFY);
		roomInfoModifyIntentFilter.addAction(Consts.Action.ROOM_LOGO_SETTING);
		roomInfoModifyIntentFilter.addAction(Consts.Action.ROOM_INFO);
		
		registerReceiver(dataReceiver, roomInfoModifyIntentFilter);
	}
	
	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}
	
	private void showTip(int resId) {
		ToastUtils.show(resId);
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can touch
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ROOM_INFO_HANDLER_ID:
				showData();
				break;
			case CANCLEL_PROGRESSDIALOG_HANDLER_ID:
				progressDialogCancel();
				break;
			case LOGO_MODIFY_SUCCESS:
				showTip(R.string.logo_modify_success);
				break;
			case LOGO_MODIFY_FAIL:
				showTip(R.string.logo_modify_fail);
				break;
			case UPLOAD_AVATAR_HANDLER_ID:
				showAvatar();
				break;
			case MODIFY_SUCCESS:
				// Reloads from roomData, which roomInfoModifyResult has just updated, then closes
				// the screen.
				showData();
				showTip(R.string.room_info_modify_success);
				finish();
				break;
			case MODIFY_FAIL:
				showTip(R.string.room_info_modify_fail);
				break;
			}
		}
	};
	
	public void onReturnBtnClick(View view) {
		finish();
	}
	class DataReceiver extends BroadcastReceiver {
		/**
		 * 判断是不是当前聊天室。
		 */
		private boolean isCurrentRoomId(Intent intent){
			// A missing room_id reads as 0 and is compared with currentRoomId.
			int roomId = intent.getIntExtra("room_id", 0);
			return currentRoomId == roomId ;
		}
		
		private boolean isNotCurrentRoomId(Intent intent){
			return !isCurrentRoomId(intent);
		}
		
		private void roomInfoModifyResult(Intent intent) {
			if (isNotCurrentRoomId(intent)) {
				return ;
			}
			// A missing status also reads as 0 and is treated as a failure.
			byte status = intent.getByteExtra("status", (byte) 0);// 1:修改成功，0：修改失败
			if (status == 0) {
				handler.sendEmptyMessage(MODIFY_FAIL);
			} else {
				// Stores the fields' current text locally, because the broadcast itself carries
				// only the status.
				String name = etxtRoomName.getText().toString();
				String introduce = etxtRoomIntroduce.getText().toString();
				roomData.updateRoomInfo(currentRoomId, name, introduce);
				handler.sendEmptyMessage(MODIFY_SUCCESS);
			}
		}
		
		private void roomLogoModifyResult(Intent intent) {
			if (isNotCurrentRoomId(intent)) {
				return;
			}
			
			byte status = intent.getByteExtra("status", (byte) 0);// 1:修改成功，0：修改失败
			if (status == 0) {
				handler.sendEmptyMessage(LOGO_MODIFY_FAIL);
			} else {
				String avatar = intent.getStringExtra("avatar_url");
				// Shows the new logo straight from the URL in the broadcast; roomInfo is not
				// updated here.
				ImageLoader.instance().showImageAsyn(imgRoomLogo, avatar, BitmapManager.getGroupAvatar(RoomInfoSettingActivity.this), 10 * 1000);
				handler.sendEmptyMessage(LOGO_MODIFY_SUCCESS);
			}
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each of the three actions cancels the dialog first, including ROOM_INFO, which ends
			// the initial loading dialog.
			handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
			if (intent.getAction().equals(Consts.Action.ROOM_INFO_MODIFY)) {// 修改聊天室信息
				roomInfoModifyResult(intent);
			} else if (intent.getAction().equals(Consts.Action.ROOM_LOGO_SETTING)) {// 修改聊天室头像
				roomLogoModifyResult(intent);
			} else if (intent.getAction().equals(Consts.Action.ROOM_INFO)) {
				handler.sendEmptyMessage(ROOM_INFO_HANDLER_ID);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumes hides the keyboard. The token is the window's, so the
		// keyboard is hidden whichever field had focus.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etxtRoomIntroduce.getWindowToken(),0);
		return super.onTouchEvent(event);
	}
}
