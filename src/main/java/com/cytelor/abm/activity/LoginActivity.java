/*
 * Drives the login screen. Account-and-password login and third-party login through ShareSDK
 * (WeChat, QQ, Sina Weibo) both hand the actual login to a background service, by broadcasting
 * command intents to Consts.Action.SERVICE limited to this package. The service's reply comes back
 * as a broadcast handled by DataReceiver, which is registered in onStart and unregistered in
 * onStop. That reply leads to a nickname dialog, a failure toast, or loginSuccess. loginSuccess
 * saves credentials according to LOGIN_STATE and routes to the member-binding or profile screen.
 * The c-prefixed fields carry the third-party identity from login to login2 and loginSuccess, and
 * SDK callbacks change the progress dialog only through MHandler.
 */
package com.cytelor.abm.activity;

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
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.garrilix.lib.utils.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.mob.MobSDK;
import com.umeng.analytics.MobclickAgent;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.activity.passwd.PasswordFindActivity;
import com.cytelor.abm.activity.register.RegisterActivity;
import com.cytelor.abm.activity.setting.MemberBindActivity;
import com.cytelor.abm.activity.setting.MyInfoXXActivity;
import com.cytelor.abm.activity.setting.WebXxActivity;
import com.cytelor.abm.adapter.LoginAdapter;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.enumeration.LoginStatuses;
import com.cytelor.abm.enumeration.SyncTypes;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ModelUtils;
import com.cytelor.abm.util.SPUtils;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.MyProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements PlatformActionListener {

	/**
	 * Passwords shorter than this are rejected in loginAction before anything is broadcast.
	 */
	private static final int PASSWD_MIN_LENGTH = 6;

	private EditText etxtLoginEmail;
	private EditText etxtLoginPassword;

	private MyProgressDialog progressDialog;

	/**
	 * Message codes for MHandler. Every message first cancels the progress dialog, so
	 * HANDLER_PROGRESS_HIDE needs no case of its own and HANDLER_PROGRESS reopens the dialog.
	 */
	private static final int HANDLER_TIP = 1;
	private static final int HANDLER_PROGRESS_HIDE = 2;
	private static final int HANDLER_PROGRESS = 3;

	/**
	 * After this many account-password failures in a row, the forgotten-password dialog is shown
	 * and the count restarts; third-party failures are not counted.
	 */
	private static final int LOGIN_FAIL_NUMBER = 3;
	/**
	 * Set to 0 by loginAction and to 3 by authorize; loginSuccess reads it to choose which
	 * credentials to save and which screen to open.
	 */
	private int LOGIN_STATE = 0; // 0: 普通登录, 3: 第三方登录

	private LoginAdapter loginAdapter;

	private CheckBox cb_ismember;
	/**
	 * Holds the platform chosen by the last third-party button; the nickname dialog's cancel
	 * button uses it to remove that platform's stored authorization.
	 */
	private String LOGIN_PLATFORM = "";
	/**
	 * Counts account-password failures and is reset to 0 by a success or by showing the failure
	 * dialog.
	 */
	private int loginInputNum = 0;
	String[] stringArray = Consts.ARRAY_EMAIL;
	private DataReceiver dataReceiver;

	private boolean isMember = true; // 选中状态 为true
	/**
	 * Set only when onResume had to start the service itself; loginSuccess then goes straight to
	 * the profile screen and skips the member-binding choice.
	 */
	private boolean isAutoLogin = false; // 自动登录

	/**
	 * MHandler holds the activity through a WeakReference, so queued messages do not keep a closed
	 * screen in memory.
	 */
	private Handler mHandler = new MHandler(this);

	/**
	 * 是否已绑定会员
	 */
	private boolean isBindMember = false;

	@Override
	protected void onResume() {
		// Checked on every resume. Only when the service was not running and is started here does
		// the next login count as automatic.
		if(!PtyService.isServiceWork(this)) {
			startService();
			isAutoLogin = true;
		}

		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		findViews();
		initCommon();
	}

	@Override
	protected void onStart() {
		registerDataReceiver();
		// Initialises the Mob SDK on each start, before any third-party button can call
		// ShareSDK.getPlatform.
		MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");

		super.onStart();
	}

	@Override
	protected void onStop() {
		// Paired with registration in onStart, so login replies that arrive while the screen is
		// stopped are not handled here.
		unregisterDataReceiver();

		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void findViews() {
		etxtLoginEmail = (EditText) findViewById(R.id.etxtLoginEmail);
		etxtLoginPassword = (EditText) findViewById(R.id.etxtLoginPassword);
		// On EMUI devices with API level 27 or above, the password field is set to the plain text
		// input class and masked through the transformation method instead.
		if(ModelUtils.isEMUI() && Build.VERSION.SDK_INT >= 27){
			etxtLoginPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT);
			etxtLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

		cb_ismember = (CheckBox) findViewById(R.id.cb_ismember);

		// 隐私协议
		findViewById(R.id.tv_privacy_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, WebXxActivity.class);
				// The page address is built from the scheme and domain constants with an "m." host
				// prefix; WebXxActivity receives the page title in "ftitle".
				intent.putExtra("url", Consts.httpSite + "://m." + Consts.site_Domain + "/PrivacyTerms");
				intent.putExtra("ftitle", "隐私协议");
				startActivity(intent);
			}
		});
		// 服务条款
		findViewById(R.id.tv_privacy_terms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, WebXxActivity.class);
				intent.putExtra("url", Consts.httpSite + "://m." + Consts.site_Domain + "/ServiceTerms");
				intent.putExtra("ftitle", "服务条款");
				startActivity(intent);
			}
		});
	}

	private void initCommon() {
		loginAdapter = new LoginAdapter(this);

		// Fills the fields from the stored credentials; a field stays as it is when its stored
		// value is null.
		String account = Config.Login.getAccount(this);
		String password = Config.Login.getPassword(this);
		if(account != null)
			etxtLoginEmail.setText(account);
		if(password != null)
			etxtLoginPassword.setText(password);

		// isMember follows this checkbox, and loginSuccess reads it after an account login to
		// choose MemberBindActivity over MyInfoXXActivity.
		cb_ismember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isMember = isChecked;
			}
		});
	}

	private void createProgressDialog() {
		// The dialog is built once with a 120 * 1000 ms timeout and reused; later calls only reset
		// its message before showing it.
		if (this.progressDialog == null) {
			this.progressDialog = new MyProgressDialog(this, 120 * 1000,
					getString(R.string.login_timeout_error),
					getString(R.string.progress_tip),
					getString(R.string.progress_login));
		} else {
			this.progressDialog.setMessage(getString(R.string.progress_login));
		}
		this.progressDialog.show();
	}

	private void progressDialogCancel() {
		if (null != this.progressDialog) {
			this.progressDialog.cancel();
		}
	}

	/**
	 * 保存输入数据
	 */
	private void saveInputData() {

		// Stores the typed account and password and clears the third-party record, so only one
		// kind of login stays stored.
		Config.Login.save(this, etxtLoginEmail.getText().toString(), etxtLoginPassword.getText().toString());
		Config.ThirdLogin.save(this, (byte) 0, "", "", "", "", "");
	}

	/**
	 * 注册
	 */
	public void onRegisterBtnClick(View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
		// Finishing removes the login screen from the back stack once registration opens.
		finish();
	}

	/**
	 * 登录
	 */
	public void onLoginBtnClick(View v) {
		hideSoftKeyboard();
		loginAction();
	}

	/**
	 * 返回
	 */
	public void onReturnBtnClike(View v) {
		finish();
	}

	/**
	 * 忘记密码
	 */
	public void onPasswordFindClick(View v) {
		Intent intent = new Intent(this, PasswordFindActivity.class);
		startActivity(intent);
	}

	/**
	 * 执行登录动作
	 */
	private void loginAction() {
		// Only the account is trimmed, so spaces in the password count toward the 6-character
		// minimum.
		String email = etxtLoginEmail.getText().toString().trim();
		String password = etxtLoginPassword.getText().toString();
		if (StringUtils.isEmpty(email) || StringUtils.isEmpty(password)) {
			ToastUtils.show(R.string.login_info_error);
			return;
		}

		// 密码长度不能小于6位
		if (password.length() < PASSWD_MIN_LENGTH) {
			ToastUtils.show(R.string.password_limit);
			return;
		}

		if ((!CommonUtil.isEmail(email)) && (!CommonUtil.isMobile(email))) {
			ToastUtils.show(R.string.email_error);
			return;
		}

		if (!AndroidUtil.isNetConnect(this)) {
			ToastUtils.show(R.string.no_net);
			return;
		}

		// Reached only after all four checks pass, in this order: non-empty, length,
		// email-or-mobile format, network. A 5-character password therefore gets password_limit
		// even when offline.
		LOGIN_STATE = 0;
		logining();

		// Command 2 carries the credentials to the service. They are saved right after sending,
		// before the reply arrives, and a failure reply clears them again in DataReceiver.
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.setPackage(getPackageName());
		intent.putExtra("command", 2);
		intent.putExtra("email", email);
		intent.putExtra("password", password);
		sendBroadcast(intent);

		Config.Login.save(this, email, password);
	}

	/**
	 * 执行登录通用
	 */
	private void logining() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(etxtLoginEmail.getWindowToken(), 0);

		// The keyboard is hidden through the email field's window token before the progress dialog
		// is shown.
		createProgressDialog();
	}

	/**
	 * 是否显示用户忘记密码弹窗
	 */
	private void showLoginFailDialog() {

		// The button's listener is empty, so pressing it only closes the dialog.
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle(R.string.login_fail_title)
				.setMessage(R.string.login_fail_dialog)
				.setPositiveButton(R.string.know,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {

							}
						}).create().show();
	}

	class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			int messageId = R.string.net_error;
			// A LOGIN reply always hides the progress dialog first. Missing extras default to 0,
			// and a missing name becomes "".
			if (intent.getAction().equals(Consts.Action.LOGIN)) {
				mHandler.sendEmptyMessage(HANDLER_PROGRESS_HIDE);

				// isBindMember is true only when the extra equals 1; a missing extra leaves it
				// false.
				isBindMember = intent.getByteExtra("isBindMember", (byte) 0) == 1;

				byte status = intent.getByteExtra("status", (byte) 0);
				byte type = intent.getByteExtra("type", (byte) 0);
				String name = intent.getStringExtra("name");
				name = name == null ? "" : name;

				boolean issucc = status == LoginStatuses.Success.getValue();

				// For a third-party reply (type 1) whose status is NotBind or NotBindExists, the
				// nickname dialog opens with a matching title. The stored credentials are kept and
				// no toast is shown.
				if(!issucc && type == 1 && status == LoginStatuses.NotBind.getValue()) {
					createInputDialog(name, R.string.name_register_bind);
					return;
				}
				if(!issucc && type == 1 && status == LoginStatuses.NotBindExists.getValue()) {
					createInputDialog(name, R.string.name_register);
					return;
				}
				// On success the toast is shown here, and the return skips the shared toast at the
				// end.
				if (issucc) {
					messageId = R.string.login_success;
					ToastUtils.show(messageId);
					loginSuccess();
					loginInputNum = 0;
					return;
				} else {
					// Every other failure wipes both the account and the third-party records.
					Config.Login.save(LoginActivity.this, "", "");
					Config.ThirdLogin.save(LoginActivity.this, (byte) 0, "", "", "", "", "");

					if(type == 1){ // 第三方
						messageId = R.string.login_fail;
					} else {
						// Example: three account failures in a row raise the count to 1, 2, then
						// 3. The third shows the dialog and resets the count to 0, and
						// id_password_error is still shown.
						loginInputNum++;
						if (loginInputNum >= LOGIN_FAIL_NUMBER) {
							showLoginFailDialog();
							loginInputNum = 0;
						}

						messageId = R.string.id_password_error;
					}
				}
			} else if (!intent.getAction().equals(Consts.Action.TCP_NET_ERROR)
						&& !intent.getAction().equals(Consts.Action.TCP_SEND_FAIL)) {
				messageId = R.string.login_success;
			} else {
				// A TCP network error or send failure hides the progress dialog and falls through
				// to the default net_error toast.
				mHandler.sendEmptyMessage(HANDLER_PROGRESS_HIDE);
			}

			ToastUtils.show(messageId);

		}

	}

	/**
	 * A new receiver for the LOGIN, TCP_NET_ERROR and TCP_SEND_FAIL actions is created on each
	 * onStart.
	 */
	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.LOGIN);
		filter.addAction(Consts.Action.TCP_NET_ERROR);
		filter.addAction(Consts.Action.TCP_SEND_FAIL);
		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	/**
	 * Fills the nickname field, cut down when StringUtils.strLen reports 15 or more. The button
	 * labelled cancel drops the platform authorization. The button labelled next copies the
	 * dialog's own member checkbox into isMember and sends the nickname through login2.
	 */
	private void createInputDialog(String name, int resTitle) {
		View mview = View.inflate(this, R.layout.input_dialog, null);
		final EditText inputServer = (EditText) mview.findViewById(R.id.et_input);
		final CheckBox cb_isMember = (CheckBox) mview.findViewById(R.id.cb_ismember);
		if(StringUtils.strLen(name) >= 15){
			name = StringUtils.substring(name, 15, "");
		}
		inputServer.setText(name);
		attachEditEvents(inputServer);

		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(resTitle)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(mview)
				.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// An empty LOGIN_PLATFORM means no platform button was pressed, so there
						// is nothing to remove.
						if(!LOGIN_PLATFORM.isEmpty()) {
							Platform plat = ShareSDK.getPlatform(LOGIN_PLATFORM);
							plat.removeAccount(true);
						}
					}
				});

		builder.setNegativeButton(R.string.next, new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						isMember = cb_isMember.isChecked();
						LoginActivity.this.login2(inputServer.getText().toString());
					}
				});

		builder.show();
	}

	/**
	 * beforeTextChanged saves the old text. If the new text's strLen goes over 14, the old text is
	 * put back and the cursor moves to the end. That restore fires the watcher again with the old,
	 * shorter text, so it does not repeat.
	 */
	private void attachEditEvents(final EditText edit) {
		edit.addTextChangedListener(new TextWatcher() {
			String beforeName;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (StringUtils.strLen(s.toString()) > 14) {
					edit.setText(beforeName);
					Editable ed = edit.getText();
					Selection.setSelection(ed, ed.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				beforeName = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 登录成功
	 */
	private void loginSuccess() {

		// An account login saves the typed fields. A third-party login saves the identity captured
		// in login, with the literal "name" in the name slot.
		if (LOGIN_STATE == 0) {
			saveInputData();
		} else if (LOGIN_STATE == 3) {
			Config.ThirdLogin.save(getBaseContext(), ctype, ctoken, cuserId, "name", cgender, cicon);
		}

		// The no-disturb settings are initialised and a Login sync is started before the progress
		// dialog closes and the next screen opens.
		ShareOperate.initNotDisturb(this);  // 初始化免打扰设置
		ShareOperate.sync(this, SyncTypes.Login);

		progressDialogCancel();

		// isBindMember takes precedence and opens the profile screen. An account login then checks
		// isAutoLogin and then isMember. A third-party login goes to the profile screen when
		// automatic, and otherwise asks about member binding.
		if(isBindMember) {
			Intent intent = new Intent(this, MyInfoXXActivity.class);
			startActivity(intent);
			finish();
		}else if (LOGIN_STATE == 0) { // 普通登录

			if (isAutoLogin) { // 自动登录
				Intent intent = new Intent(this, MyInfoXXActivity.class);
				startActivity(intent);
			}else { // 登录

				if (isMember) { // 是否选中 +
					Intent intent = new Intent(this, MemberBindActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, MyInfoXXActivity.class);
					startActivity(intent);
				}
			}

			finish();
		}
		// 第三方登录
		else if (LOGIN_STATE == 3) {
			if (isAutoLogin) {
				Intent intent = new Intent(this, MyInfoXXActivity.class);
				startActivity(intent);
				finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this,
						AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				// The title is login_success_notice formatted with is_member. The button labelled
				// push_no opens the profile screen and push_yes opens MemberBindActivity, and both
				// finish this screen. Because the dialog cannot be cancelled, the user has to pick
				// one.
				builder.setTitle(String.format(getString(R.string.login_success_notice),
						getString(R.string.is_member))).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.push_no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent = new Intent(LoginActivity.this, MyInfoXXActivity.class);
								startActivity(intent);
								finish();
							}

						});

				builder.setNegativeButton(R.string.push_yes, new AlertDialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent = new Intent(LoginActivity.this, MemberBindActivity.class);
								startActivity(intent);
								finish();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
	}

	/**
	 * 将推送机型与别名发送给服务
	 */
	private void needToPush() {
		// Reads "phonetype" and "alia" from SPUtils with default values. It returns when either is
		// empty and otherwise broadcasts command 1657 with both values.
		String phonetype = (String) SPUtils.get(this, "phonetype", "meizu");
		String alia = (String) SPUtils.get(this, "alia", "cesi");
		if (TextUtils.isEmpty(phonetype) || TextUtils.isEmpty(alia)) {
			return;
		}
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.setPackage(getPackageName());
		intent.putExtra("command", 1657);
		intent.putExtra("phonetype", phonetype);
		intent.putExtra("alia", alia);
		sendBroadcast(intent);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(etxtLoginEmail.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen only on its first key event, not on repeats. The method returns
		// false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				finish();
			}
		}
		return false;
	}

	public void onWeixinLoginClick(View v) {

		// Each platform button records the platform name in LOGIN_PLATFORM before authorize runs.
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		this.LOGIN_PLATFORM = Wechat.NAME;
		authorize(plat);
	}

	public void onQqLoginClick(View v) {

		Platform plat = ShareSDK.getPlatform(QQ.NAME);
		this.LOGIN_PLATFORM = QQ.NAME;
		authorize(plat);
	}

	public void onSinaLoginClick(View v) {

		Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
		this.LOGIN_PLATFORM = SinaWeibo.NAME;
		authorize(plat);
	}

	/**
	 * Shows progress and sets LOGIN_STATE to 3. A platform that already has valid authorization
	 * and a user id goes straight to login. Otherwise this activity becomes the listener, SSO is
	 * switched off, and a user-info request is made; the answer arrives in onComplete, onError or
	 * onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat == null) return ;

		mHandler.sendEmptyMessage(HANDLER_PROGRESS);
		LOGIN_STATE = 3;

		// 判断指定平台是否已经完成授权
		if (plat.isAuthValid() && !TextUtils.isEmpty(plat.getDb().getUserId())) {
			login(plat, null);
			return;
		}

		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only user-info completions lead to login, which reads the identity from the platform's
		// PlatformDb rather than from res.
		if (action == Platform.ACTION_USER_INFOR) {
			login(platform, res);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

		// A missing WeChat client shows a tip, and that message also cancels the progress dialog;
		// other errors just hide it. In both cases the account is removed, so the next try
		// authorizes again.
		if (t instanceof WechatClientNotExistException) {
			mHandler.obtainMessage(HANDLER_TIP, "请先下载安装微信客户端").sendToTarget();
		} else {
			mHandler.sendEmptyMessage(HANDLER_PROGRESS_HIDE);
		}

		platform.removeAccount(true);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		mHandler.sendEmptyMessage(HANDLER_PROGRESS_HIDE);
	}

	/**
	 * An empty user id stops with a "登录失败" tip. Platform names map case-insensitively to ctype 1
	 * for SinaWeibo, 2 for QQ and 3 for Wechat; any other name fails the same way.
	 */
	private void login(Platform plat, HashMap<String, Object> res) {
		PlatformDb db = plat.getDb();

		cuserId = db.getUserId();
		if (TextUtils.isEmpty(cuserId)) {
			mHandler.obtainMessage(HANDLER_TIP, "登录失败").sendToTarget();
			return;
		}

		String platformName = plat.getName();
		if (platformName.equalsIgnoreCase(SinaWeibo.NAME)) {
			ctype = 1;
		} else if (platformName.equalsIgnoreCase(QQ.NAME)) {
			ctype = 2;
		} else if (platformName.equalsIgnoreCase(Wechat.NAME)) {
			ctype = 3;
		} else {
			mHandler.obtainMessage(HANDLER_TIP, "登录失败").sendToTarget();
			return;
		}

		// Command 22 is sent with etype 1, while login2 sends the same command with etype 0 and
		// the nickname the user typed. A null token, name, gender or icon becomes "". The identity
		// is saved at once and an analytics event is logged.
		Intent service = new Intent(Consts.Action.SERVICE);
		service.setPackage(getPackageName());
		service.putExtra("command", 22);
		service.putExtra("etype", (byte)1);
		service.putExtra("type", ctype); // 第三方平台type

		ctoken = db.getToken() == null ? "" : db.getToken();
		service.putExtra("token", ctoken);
		service.putExtra("id", cuserId);
		service.putExtra("name", db.getUserName() == null ? "" : db.getUserName());
		cgender = db.getUserGender() == null ? "" : db.getUserGender();
		service.putExtra("sex", cgender);
		cicon = db.getUserIcon() == null ? "" : db.getUserIcon();
		service.putExtra("avatar_url", cicon);

		sendBroadcast(service);

		Config.ThirdLogin.save(getBaseContext(), ctype, ctoken, cuserId, "name", cgender, cicon);
		MobclickAgent.onEvent(this, "RegOk_WebE");
	}

	/**
	 * These fields are filled by login and reused by login2 and loginSuccess. Before login runs
	 * they keep these defaults, 0 and "".
	 */
	byte ctype = 0;
	String cuserId = "";
	String ctoken = "";
	String cgender = "";
	String cicon = "";
	String unionid = "";

	/**
	 * Rejects an empty nickname with a tip and an invalid one through CommonUtil.isNotNickname.
	 * Otherwise it shows progress and broadcasts command 22.
	 */
	private void login2(String name) {
		if (TextUtils.isEmpty(name)) {
			mHandler.obtainMessage(HANDLER_TIP, "请输入昵称").sendToTarget();
			return;
		}

		if(CommonUtil.isNotNickname(name)) {
			ToastUtils.show(R.string.nickname_err);
			return;
		}

		mHandler.sendEmptyMessage(HANDLER_PROGRESS);

		Intent service = new Intent(Consts.Action.SERVICE);
		service.setPackage(getPackageName());
		service.putExtra("command", 22);
		service.putExtra("etype", (byte)0);
		service.putExtra("type", ctype); // 第三方平台type

		service.putExtra("token", ctoken);
		service.putExtra("id", cuserId);
		service.putExtra("name", name);
		service.putExtra("sex", cgender);
		service.putExtra("avatar_url", cicon);

		sendBroadcast(service);
	}

	@Override
	protected void onDestroy() {
		// Cancels any open progress dialog before the activity is destroyed.
		if (null != this.progressDialog) {
			this.progressDialog.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 启动后台服务
	 */
	private void startService() {
		// Starts PtyService with an explicit intent.
		startService(new Intent(this, PtyService.class));
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		// Does nothing unless some view has focus. Then it hides the keyboard and clears focus
		// from both fields, and any exception from clearFocus is ignored.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			try {
				etxtLoginPassword.clearFocus();
				etxtLoginEmail.clearFocus();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Messages are dropped once the activity has been collected. Each message cancels the dialog
	 * first. HANDLER_PROGRESS then shows it again, and HANDLER_TIP shows obj as text or, when obj
	 * is null, arg1 as a string resource.
	 */
	private static class MHandler extends Handler {
		WeakReference<LoginActivity> activityRef;
		MHandler(LoginActivity act) {
			activityRef = new WeakReference<LoginActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity activity = activityRef.get();
			if (activity == null)
				return ;

			activity.progressDialogCancel();
			switch (msg.what) {
			case HANDLER_PROGRESS:
				activity.createProgressDialog();
				break;

			case HANDLER_TIP:
				if (msg.obj != null) {
					ToastUtils.show(msg.obj.toString());
				} else {
					ToastUtils.show(msg.arg1);
				}
				break;
			case HANDLER_PROGRESS_HIDE:
				break;

			default:
				break;
			}

		}
	}

}
