/*
 * Base for settings screens that ask a background service to act and wait for its answer. sendCmd
 * and sendSavePhotoCmd show a progress dialog and then broadcast a command on Action.SERVICE. The
 * inner DataReceiver is registered in onStart and unregistered in onStop. It listens for the
 * result actions, dismisses the dialog and shows a toast. On success it calls modifySuccess when
 * the receiving context implements ModifyInfoResult.
 */
package com.cytelor.abm.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.Consts.Action;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.abm.widget.MyProgressDialogTimeout;

public class SettingBaseActivity extends BaseActivity implements MyProgressDialogTimeout {

	/**
	 * Values for avatarModifyStatus; this class itself only ever sets it to idle, on an avatar
	 * result, on dialog timeout and in onDestroy.
	 */
	protected static final int AVATAR_MODIFY_STATUS_IDLE = 0;
	protected static final int AVATAR_MODIFY_STATUS_DOING = 1;
	protected UserDataProvider userData;
	protected int avatarModifyStatus = AVATAR_MODIFY_STATUS_IDLE;
	/**
	 * Current user id, read from PacketDigest once in onCreate.
	 */
	protected int myUserId;
	/**
	 * Created lazily on the first request and reused afterwards.
	 */
	private MyProgressDialog progressDialog;
	private DataReceiver dataReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCommom();
	}

	@Override
	protected void onStart() {
		// Registered before super.onStart and removed in onStop, so results are only handled while
		// the screen is started.
		registerDataReceiver();
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	protected void onPause() {
		// Dismisses the wait dialog when the screen pauses; the receiver stays registered until
		// onStop.
		progressDialogCancel();
		super.onPause();
	};

	@Override
	protected void onDestroy() {
		avatarModifyStatus = AVATAR_MODIFY_STATUS_IDLE;
		super.onDestroy();
	}

	private void initCommom() {
		userData = new UserDataProvider(this);
		myUserId = PacketDigest.instance().getUserId();
	}

	public void sendCmd(int command) {
		// The dialog is shown before the broadcast so it is already up when a result arrives. The
		// service reads the number from the "command" extra.
		showProgressDialog(R.string.progress_send);
		Intent handleIntent = new Intent(Action.SERVICE);
		handleIntent.putExtra("command", command);
		sendBroadcast(handleIntent);
	}

	public void sendSavePhotoCmd(String picPath) {
		showProgressDialog(R.string.photo_setting_ing);
		Intent handleIntent = new Intent(Action.SERVICE);
		// Same broadcast as sendCmd, with a fixed command value and the picture path as an extra.
		handleIntent.putExtra("command", 522);
		handleIntent.putExtra("picture_path", picPath);
		sendBroadcast(handleIntent);
	}

	private void showProgressDialog(int msgId) {
		// The first call builds the dialog with a 30000 ms timeout and its timeout text; later
		// calls only replace the message.
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(SettingBaseActivity.this,
					30000, getString(R.string.setting_modify_timeout),
					getString(R.string.progress_wait), getString(msgId));
		} else {
			progressDialog.setMessage(getString(msgId));
		}
		progressDialog.show();
	}

	private void progressDialogCancel() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	private void registerDataReceiver() {
		// A new receiver is created on each onStart. The field always holds the one registered
		// last, and that is the one onStop unregisters.
		dataReceiver = new DataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Action.SETTING_MODIFY);
		intentFilter.addAction(Action.MODIFY_EMAIL);
		intentFilter.addAction(Action.UPLOAD_FAIL);
		intentFilter.addAction(Action.AVATAR_SETTING);
		intentFilter.addAction(Action.PHOTO_SETTING);
		intentFilter.addAction(Action.TCP_NET_ERROR);
		intentFilter.addAction(Action.TCP_SEND_FAIL);
		registerReceiver(dataReceiver, intentFilter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any of the filtered actions ends the wait, so the dialog is cancelled before the
			// action is examined.
			progressDialogCancel();
			String action = intent.getAction();
			if (action.equals(Action.MODIFY_EMAIL)) {
				// A missing status extra defaults to 0 and counts as failure, as in the avatar and
				// photo branches.
				byte status = intent
						.getByteExtra("status", (byte) 0);
				if (status == 1) {
					showTip(R.string.email_rework_success);
				} else {
					showTip(R.string.email_rework_fail);
					return;
				}
			} else if (action.equals(Action.SETTING_MODIFY)) {
				boolean result = intent.getBooleanExtra("result", false);
				if (result) {
					showTip(R.string.setting_modify_success);
				} else {
					showTip(R.string.setting_modify_fail);
					return;
				}
			} else if (action.equals(Action.UPLOAD_FAIL)) {
				showTip(R.string.upload_fail);
				return;
			} else if (action.equals(Action.AVATAR_SETTING)) {
				avatarModifyStatus = AVATAR_MODIFY_STATUS_IDLE;
				byte status = intent
						.getByteExtra("status", (byte) 0);
				if (status == 1) {
					showTip(R.string.avatar_setting_success);
				} else {
					showTip(R.string.upload_fail);
					return;
				}
			} else if (action.equals(Action.PHOTO_SETTING)) {
				byte status = intent
						.getByteExtra("status", (byte) 0);
				if (status == 1) {
					showTip(R.string.photo_setting_success);
				} else {
					showTip(R.string.upload_fail);
					return;
				}
			} else if (action.equals(Action.TCP_NET_ERROR) || action.equals(Action.TCP_SEND_FAIL)) {
				showTip(R.string.net_error);
				return;
			}
			// Failure branches return early, so this is reached only after a success toast. Each
			// of the seven filtered actions is handled by a branch above.
			if (context instanceof ModifyInfoResult) {
				((ModifyInfoResult) context).modifySuccess();
			}
		}

		private void showTip(int stringId) {
			ToastUtils.show(stringId);
		}
	}

	@Override
	public void timeout() {
		avatarModifyStatus = AVATAR_MODIFY_STATUS_IDLE;
	}
}
