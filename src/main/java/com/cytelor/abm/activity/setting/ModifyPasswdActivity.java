/*
 * Lets the user change the login password. onEnsureBtnClick checks the three fields, shows a
 * progress dialog and broadcasts the old and new passwords to the app's service action.
 * DataReceiver, registered only between onStart and onStop, closes the dialog and acts on the
 * result code. On success, the stored login is saved again with the new password and the screen
 * closes.
 */
package com.cytelor.abm.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.MyProgressDialog;

public class ModifyPasswdActivity extends BaseActivity {
	/**
	 * Applies to all three fields, the old password included.
	 */
	private static final int PASSWD_MIN_LENGTH = 6;
	private EditText etxtNewPassword;
	private EditText etxtOldPassword;
	private EditText etxtAgainPassword;
	private DataReceiver dataReceiver;
	private MyProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_passwd);
		findviews();
	}

	@Override
	protected void onStart() {
		registerDataReceiver();
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		cancelDialog();
		super.onDestroy();
	}

	private void findviews() {
		etxtNewPassword = (EditText) findViewById(R.id.new_password);
		etxtOldPassword = (EditText) findViewById(R.id.old_password);
		etxtAgainPassword = (EditText) findViewById(R.id.again_password);
	}

	private void createDialog() {
		if (progressDialog == null) {
			// Built once with its timeout and texts; later calls only reset the message and show
			// it again.
			progressDialog = new MyProgressDialog(this, 60000, getString(R.string.net_instability), getString(R.string.progress_wait), getString(R.string.update_passwd));
		} else {
			progressDialog.setMessage(getString(R.string.update_passwd));
		}
		progressDialog.show();
	}

	private void cancelDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	public void onEnsureBtnClick(View v) {
		String oldPassword = etxtOldPassword.getText().toString();
		String password = etxtNewPassword.getText().toString();
		String again = etxtAgainPassword.getText().toString();
		// Checks run in order: any empty field shows enter_passwd, then any field under 6
		// characters shows password_limit, then a mismatch shows again_password_error. For
		// example, a matching 5-character "abc12" still fails on length.
		if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(oldPassword) && !StringUtils.isEmpty(again)) {
			int lOldPassword = oldPassword.length();
			int lPassword = password.length();
			int lAgain = again.length();
			if (lOldPassword < PASSWD_MIN_LENGTH || lPassword < PASSWD_MIN_LENGTH || lAgain < PASSWD_MIN_LENGTH) {
				ToastUtils.show(R.string.password_limit);
			} else if (!again.equals(password)) {
				ToastUtils.show(R.string.again_password_error);
			} else {
				createDialog();
				Intent intent = new Intent(Consts.Action.SERVICE);
				intent.setPackage(getPackageName());
				// The service reads the "command", "old_password" and "new_password" extras.
				intent.putExtra("command", 507);
				intent.putExtra("old_password", oldPassword);
				intent.putExtra("new_password", password);
				sendBroadcast(intent);
			}
		} else {
			ToastUtils.show(R.string.enter_passwd);
		}
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.MODIFY_PASSWORD);
		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(etxtNewPassword.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	public void onReturnBtnClick(View v) {
		this.finish();
	}

	class DataReceiver extends BroadcastReceiver {
		private static final int SUCCESS = 1;
		private static final int FAIL = 0;
		private static final int OLD_PASSED_ERROR = 2;

		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog closes on every MODIFY_PASSWORD broadcast, before the result is read.
			cancelDialog();
			// A missing result counts as FAIL; codes other than 0, 1 and 2 only close the dialog.
			int result = intent.getIntExtra("result", FAIL);
			switch (result) {
				case SUCCESS:
					ToastUtils.show(R.string.password_update_success);
					// The saved password is read from the field when the result arrives, not when
					// the request was sent.
					Config.Login.save(ModifyPasswdActivity.this, Config.Login.getAccount(ModifyPasswdActivity.this), etxtNewPassword.getText().toString());
					finish();
					break;
				case FAIL:
					ToastUtils.show(R.string.password_update_fail);
					break;
				case OLD_PASSED_ERROR:
					ToastUtils.show(R.string.password_nonentity);
					break;
			}
		}
	}
}
