/*
 * Lets the user bind a mobile number to their account. initView loads the user's own profile
 * through UserDataProvider and pre-fills the number field. submit sends the number through
 * ShareOperate and starts a one-second countdown, and verify broadcasts the entered code with the
 * pending number stored in Config.BindMobile. Results arrive as broadcasts to DataReceiver, which
 * is registered only between onStart and onStop. It shows a toast and posts UPDATA_VIEW so that
 * MHandler re-runs initView on the main thread. The timer thread never touches views itself: it
 * posts the elapsed seconds to MHandler, which calls showTime.
 */
package com.cytelor.abm.activity.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ModifyMobileActivity extends BaseActivity {
	/**
	 * Message code for countdown ticks; arg1 carries the elapsed whole seconds.
	 */
	private static final int VERIFY_TIME_HANDLER_ID = 1;
	private static final byte UPDATA_VIEW = 10;
	/**
	 * Read from the "status" extra in initCommon, which defaults to false.
	 */
	private boolean isRegister = false;
	private EditText editMobile;
	private EditText editVerifyNum;
	private Button btnVerify;
	private int myUserId;
	private UserDataProvider userData;
	private UserInfo userInfo;
	/**
	 * Start of the current countdown in elapsedRealtime milliseconds; each submit resets it, so a
	 * running timer keeps ticking from the new start.
	 */
	private long verifyTime = 0;
	private Timer timer;
	private DataReceiver dataReceiver;
	private Handler handler = new MHandler(this);

	/**
	 * Holds the activity weakly so that queued messages do not keep a finished screen alive; once
	 * the activity is collected, messages are dropped.
	 */
	private static class MHandler extends Handler {
		WeakReference<ModifyMobileActivity> outerClass;

		MHandler(ModifyMobileActivity activity) {
			outerClass = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ModifyMobileActivity activity = outerClass.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case VERIFY_TIME_HANDLER_ID:
					activity.showTime(msg.arg1);
					break;
				case UPDATA_VIEW:
					activity.initView();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_mobile_activity);
		initCommon();
		findViews();
		initView();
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

	private void findViews() {
		editMobile = (EditText) findViewById(R.id.etxtMobile);
		editVerifyNum = (EditText) findViewById(R.id.etxtVerifyNum);
		btnVerify = (Button) findViewById(R.id.btnVerifyNumber);
	}

	private void initCommon() {
		userData = new UserDataProvider(this);
		isRegister = getIntent().getBooleanExtra("status", false);
	}

	/**
	 * Runs on create and again on every UPDATA_VIEW. If no own record exists, it builds a
	 * placeholder holding only the user id and requests a sync; a later USER_INFO broadcast then
	 * runs this method again.
	 */
	private void initView() {
		myUserId = PacketDigest.instance().getUserId();
		userInfo = userData.getOwnInfo();
		if (userInfo == null) {
			userInfo = new UserInfo();
			userInfo.setUserId(myUserId);
			ShareOperate.ownInfoSync(this);
		}
		// For a verified user, shows the bound number and the dialog; otherwise restores the
		// pending number that submit saved for this user id.
		if (mobileVerified()) {
			String mobile = userInfo.getMobile();
			if (CommonUtil.isMobile(mobile)) {
				editMobile.setText(mobile);
			}
			showMobileBindDialog();
		} else {
			String mobile = Config.BindMobile.getNotVerifiedMobile(this, myUserId);
			if (StringUtils.isNotEmpty(mobile)) {
				editMobile.setText(mobile);
			}
		}
	}

	private boolean mobileVerified() {
		// Only the value 1 counts as verified, so the 0 that submit writes makes the next check
		// false.
		return userInfo.getMobileVerified() == 1;
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.USER_INFO);
		filter.addAction(Consts.Action.VERIFY_MOBILE);
		filter.addAction(Consts.Action.VERIFY_MOBILE_RESULT);
		// On API 33 and above an export flag is required; RECEIVER_NOT_EXPORTED keeps other apps
		// from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(dataReceiver, filter);
		}
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	public void onGetVerifyNumberClick(View v) {
		submit();
	}

	public void onEnsureClick(View v) {
		verify();
	}

	/**
	 * 向服务器提交手机绑定请求
	 */
	private void submit() {
		String newMobile = editMobile.getText().toString().trim();
		if (!CommonUtil.isMobile(newMobile)) {
			showPrompt(R.string.phone_error);
			return;
		}
		// Only re-sending an already verified number is refused; an unverified number, even the
		// same one, can be sent again.
		if (mobileVerified() && newMobile.equals(userInfo.getMobile())) {
			showPrompt(R.string.phone_is_bind);
			return;
		}
		startTimer();
		// The local record changes at once to the new number marked unverified, before any reply
		// arrives.
		userData.setColumnInfo(userInfo.getUserId(), "mobile", newMobile);
		userData.setColumnInfo(userInfo.getUserId(), "mobile_verified", String.valueOf(0));
		ShareOperate.verifyMobile(this, newMobile);
		// Stored per user id; verify and DataReceiver read it back instead of the edit box.
		Config.BindMobile.setNotVerifiedMobile(this, myUserId, newMobile);
	}

	/**
	 * 开启定时器，用于刷新重发验证码
	 */
	private void startTimer() {
		verifyTime = SystemClock.elapsedRealtime();
		if (timer == null) {
			// Created only when none is running, and as a daemon thread; endTimer nulls it so that
			// the next submit makes a fresh one.
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					long usedTime = SystemClock.elapsedRealtime() - verifyTime;
					// The 61000 bound lets one tick with usedTime/1000 equal to 60 through: at
					// 60.4 s, arg1 is 60, showTime gets 0 remaining and re-enables the button, and
					// the next tick ends the timer.
					if (usedTime < 61000) {
						handler.obtainMessage(VERIFY_TIME_HANDLER_ID, (int) (usedTime / 1000), 0).sendToTarget();
					} else {
						endTimer();
					}
				}
			}, 0, 1000);
		}
	}

	/**
	 * 结束定时器
	 */
	private void endTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 手机验证码验证
	 */
	private void verify() {
		// The code is not trimmed; only an empty field is rejected.
		String verifyNumber = editVerifyNum.getText().toString();
		if (StringUtils.isEmpty(verifyNumber)) {
			showPrompt(R.string.input_code);
			return;
		}
		// The number comes from the pending value, not the field, so a code always pairs with the
		// last submitted number.
		String mobile = Config.BindMobile.getNotVerifiedMobile(this, myUserId);
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.setPackage(getPackageName());
		// The service reads the "command", "rancode" and "mobile" extras.
		intent.putExtra("command", 514);
		intent.putExtra("rancode", verifyNumber);
		intent.putExtra("mobile", mobile);
		sendBroadcast(intent);
	}

	/**
	 * 手机验证码时间计时
	 */
	private void showTime(int usedTime) {
		// Example: usedTime 15 gives "45" seconds on a disabled button; at 0 remaining the button
		// is enabled again.
		int remainTime = 60 - usedTime;
		btnVerify.setText(String.valueOf(remainTime) + "秒后重新发送");
		btnVerify.setFocusable(false);
		btnVerify.setClickable(false);
		if (remainTime < 1) {
			btnVerify.setText("点击获取验证码");
			btnVerify.setFocusable(true);
			btnVerify.setClickable(true);
		}
	}

	private void showPrompt(int resId) {
		ToastUtils.show(resId);
	}

	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Touches that no view consumes hide the soft keyboard.
		manager.hideSoftInputFromWindow(editMobile.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	public void onReturnBtnClick(View v) {
		if (isRegister) {
			finish();
		} else {
			this.finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event is passed on; repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onReturnBtnClick(null);
		}
		return false;
	}

	class DataReceiver extends BroadcastReceiver {
		private void bindMobileResult(Intent intent, Boolean isFailure) {
			// A missing status reads as 0 and is handled as a failure.
			byte status = intent.getByteExtra("status", (byte) 0);
			switch (status) {
				case 1:
					showPrompt(R.string.mobile_bind_success);
					break;
				case 0:
					// A failed code check (isFailure true) returns here without refreshing, while
					// a failed submit still refreshes.
					if (isFailure) {
						showPrompt(R.string.mobile_verify_fail);
						return;
					} else {
						showPrompt(R.string.mobile_submit_fail);
					}
					break;
				case 2:
					showPrompt(R.string.phonenum_bind);
					break;
				case 4:
					showPrompt(R.string.mobile_no_match);
				default:
					break;
			}
			// The refresh re-reads the profile; if it is now verified, initView shows the bind
			// dialog.
			handler.sendEmptyMessage(UPDATA_VIEW);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Consts.Action.VERIFY_MOBILE)) {
				bindMobileResult(intent, false);
			} else if (intent.getAction().equals(Consts.Action.VERIFY_MOBILE_RESULT)) {
				String newMobile = intent.getStringExtra("mobile");
				String oldMobile = Config.BindMobile.getNotVerifiedMobile(context, myUserId);
				// A verify result is handled only if its number is "+86-" followed by the pending
				// number; results for any other number are ignored.
				if (newMobile.equals("+86-" + oldMobile)) {
					bindMobileResult(intent, true);
				}
			} else if (intent.getAction().equals(Consts.Action.USER_INFO)) {
				handler.sendEmptyMessage(UPDATA_VIEW);
			}
		}
	}

	/**
	 * The positive button clears the field so that another number can be entered; the negative
	 * button closes the screen.
	 */
	private void showMobileBindDialog() {
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("提示")
				.setMessage("您已经绑定了手机号码")
				.setPositiveButton("绑定其他号码",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								editMobile.setText("");
							}
						})
				.setNegativeButton("知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
						})
				.create()
				.show();
	}
}
