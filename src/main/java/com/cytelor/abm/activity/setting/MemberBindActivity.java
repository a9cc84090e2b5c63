/*
 * Collects a member name and password, checks them on the device, and asks an in-app service by
 * broadcast to bind the account. It then reacts to the service's reply. bindAccount validates the
 * input, shows a progress dialog and sends a command-1503 broadcast limited to this package.
 * DataReceiver is registered only between onStart and onStop; it receives the XX_BIND_ACCOUNT
 * reply and either clears both fields or opens MemberBindDetailActivity. Both paths share the one
 * progress dialog, which is cancelled through MHandler or in onStop.
 */
package com.cytelor.abm.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ModelUtils;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.MyProgressDialog;

import java.lang.ref.WeakReference;

public class MemberBindActivity extends BaseActivity implements View.OnClickListener {
	
	private static final int HANDLER_OK = 1;
	private static final int HANDLER_TIP = 3;//显示提示信息
	private static final int HANDLER_CANCLE_PROGRESS = 4;//取消进度条获取
	private static final int HANDLER_PROGRESS = 5;//显示进度条获取
	private static final int PASSWD_MIN_LENGTH = 6;
	
	private DataReceiver dataReceiver;
	private MyProgressDialog progressDialog;
	
	private EditText nameN;
	private EditText pwdN;
	/**
	 * Read from the launching Intent's "entry" extra, and 0 when that extra is absent; on success
	 * it is passed unchanged to the detail screen.
	 */
	private int entry;
	
	/**
	 * MHandler holds this activity only through a weak reference, so queued messages do not keep a
	 * finished activity alive.
	 */
	private Handler handler = new MHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xx_bind_account);
		getParams_2();
		findViews();
	}
	
	private void getParams_2() {
		entry=this.getIntent().getIntExtra("entry", 0);
	}

	protected void findViews() {
		findViewById(R.id.bind_ret).setOnClickListener(this);
		findViewById(R.id.bindBt).setOnClickListener(this);
		nameN = (EditText) findViewById(R.id.bind_name);
		pwdN = (EditText) findViewById(R.id.bind_pwd);
		// On EMUI devices at API 27 or higher, the field is switched to plain text plus a masking
		// transformation, so the characters stay hidden while the field uses a normal text input
		// type.
		if (ModelUtils.isEMUI() && (Build.VERSION.SDK_INT >= 27)) {
	        // EMUI: plain text input type with password masking
	        pwdN.setInputType(InputType.TYPE_CLASS_TEXT);
	        pwdN.setTransformationMethod(PasswordTransformationMethod.getInstance());
	    }
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start creates a new receiver and each stop unregisters it, so replies that arrive
		// while the screen is not visible are not handled here.
		registerDataReceiver();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterDataReceiver();
		progressDialogCancel();
	}
	
	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.XX_BIND_ACCOUNT);
		// From API 33 a receiver registered at runtime needs an export flag; RECEIVER_NOT_EXPORTED
		// keeps other apps from delivering this action.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(dataReceiver, filter);
		}
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bindBt:
				hideSoftKeyboard();//隐藏键盘
				bindAccount();
				break;
			case R.id.bind_ret:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * The checks run in order and stop at the first failure with a single toast: an empty field, a
	 * password shorter than 6 characters (for example "abc12", which has 5), a name rejected by
	 * CommonUtil.isBindName, and finally no network. The name is trimmed but the password is not,
	 * so spaces in the password count toward its length.
	 */
	private void bindAccount() {
		String user = nameN.getText().toString().trim();
		String pwd = pwdN.getText().toString();
		if (StringUtils.isEmpty(user)
				|| StringUtils.isEmpty(pwd)) {
			ToastUtils.show(R.string.tip_bind_account);
			return;
		}
		
		if (pwd.length() < PASSWD_MIN_LENGTH) { 
			ToastUtils.show(R.string.password_limit);
			return;
		}
		
		if (!CommonUtil.isBindName(user)) { 
			ToastUtils.show(R.string.name_error);
			return;
		}
		
		if (!AndroidUtil.isNetConnect(MemberBindActivity.this)) {
			ToastUtils.show(R.string.no_net);
			return;
		}
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pwdN.getWindowToken(), 0);
		
		createProgressDialog();
		
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 1503);
		intent.putExtra("name", user);
		intent.putExtra("password", pwd);
		// Restricts the request broadcast to receivers inside this app's own package.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void createProgressDialog() {
		// The dialog is built only once and then reused; later calls just reset its message before
		// showing it again.
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this,
					120000,
					getString(R.string.login_timeout_error),
					getString(R.string.progress_tip),
					getString(R.string.progress_bind));
		} else {
			progressDialog.setMessage(getString(R.string.progress_bind));
		}
		progressDialog.show();
	}
	
	private void progressDialogCancel() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
	
	private void sendBindListCmd() {
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 1501);
		sendBroadcast(intent);
	}

	class DataReceiver extends BroadcastReceiver {
		String bindID;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Consts.Action.XX_BIND_ACCOUNT)) {
				bindResult(intent);
			}
		}
		
		private void bindResult(Intent intent) {
			// A reply with no "status" extra reads as 0 and is therefore handled as a failed bind.
			byte reuslt = intent.getByteExtra("status", (byte) 0);
			String resultId = intent.getStringExtra("id");
			if (resultId == null) {
				resultId = "";
			}
			
			switch (reuslt) {
				case 0://失败
					// The dismissal is posted through the handler, so it runs after this onReceive
					// returns rather than at once.
					handler.sendEmptyMessage(HANDLER_CANCLE_PROGRESS);
					nameN.setText("");
					pwdN.setText("");
					ToastUtils.show(R.string.bind_fail);
					break;
				case 1://成功
					handler.sendEmptyMessage(HANDLER_CANCLE_PROGRESS);
					ToastUtils.show(R.string.bind_success);
					// On success, the returned id (an empty string if it was absent) and entry are
					// passed to the detail screen, and this screen closes.
					startActivity(new Intent(MemberBindActivity.this,
							MemberBindDetailActivity.class)
							.putExtra("id", resultId)
							.putExtra("entry", entry));
					finish();
					break;
				case 2://已绑定
					handler.sendEmptyMessage(HANDLER_CANCLE_PROGRESS);
					nameN.setText("");
					pwdN.setText("");
					ToastUtils.show(R.string.bind_yet);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Does nothing when no view has focus. Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. Clearing
	 * focus from both fields keeps the cursor off them after the keyboard hides.
	 */
	public void hideSoftKeyboard() {
	    View localView = getCurrentFocus();
	    if (localView != null) {
	        ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(localView.getWindowToken(), 2);
	        try {
	            pwdN.clearFocus();
	            nameN.clearFocus();
	        } catch (Exception e) {}
	    }
	}
	
	private static class MHandler extends Handler {
		
		WeakReference<MemberBindActivity> bindClass;
		
		MHandler(MemberBindActivity activity){
			bindClass = new WeakReference<MemberBindActivity>(activity);
			}
		  @Override
		  public void handleMessage(Message msg)
		  {
			  MemberBindActivity activity = bindClass.get();
			  if (activity == null)
			    {
				  return;
			    }
			  // Every message cancels the dialog first. For HANDLER_PROGRESS the dialog is then
			  // created or shown again. For HANDLER_TIP a toast shows msg.obj's text, or the
			  // resource id in arg1 when obj is null.
			  activity.progressDialogCancel();
			switch (msg.what) {
			case HANDLER_TIP:
				if (msg.obj != null) {
					ToastUtils.show(msg.obj.toString());
				} else {
					ToastUtils.show(msg.arg1);
				}
				break;
			case HANDLER_CANCLE_PROGRESS:
				activity.progressDialogCancel();
				break;
			case HANDLER_PROGRESS:
				activity.createProgressDialog();
				break;
			}
		  }
	}
}
