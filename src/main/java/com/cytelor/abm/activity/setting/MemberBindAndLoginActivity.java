/*
 * Runs the same account-bind flow as the plain bind screen, and adds a live-login check, a
 * registration link and a highlighted intro text. bindAccount sends the command-1503 broadcast,
 * and DataReceiver, registered between onStart and onStop, handles the XX_BIND_ACCOUNT reply.
 * checkLoginForAppLive posts the name and a double-hashed password to the CheckLoginForAppLive
 * endpoint. A positive Success id from that call leads to a CheckIsHaveLive request, and a
 * positive Success from the second call opens MyLiveCenterActivity. The registration button opens
 * the site's register page in WebXxActivity and closes this screen.
 */
package com.cytelor.abm.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.codec.DigestUtils;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.HttpParamUtils;
import com.cytelor.abm.util.ModelUtils;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.okhttputils.OkHttpUtils;
import com.cytelor.abm.util.okhttputils.callback.StringCallback;
import com.cytelor.abm.widget.AlertLoginDialog;
import com.cytelor.abm.widget.MyProgressDialog;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberBindAndLoginActivity extends BaseActivity implements
		View.OnClickListener {
	
	private static final int HANDLER_OK = 1;
	private static final int HANDLER_TIP = 3;//显示提示信息
	private static final int HANDLER_CANCLE_PROGRESS = 4;//取消进度条获取
	private static final int HANDLER_PROGRESS = 5;//显示进度条获取
	private static final int PASSWD_MIN_LENGTH = 6;
	
	private DataReceiver dataReceiver;
	private MyProgressDialog progressDialog;
	
	private EditText nameN;
	private EditText pwdN;
	private TextView loginBt;
	private TextView registerBt;
	private TextView tv_intr;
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
		setContentView(R.layout.xx_bind_login_account);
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
		
		loginBt=(TextView) findViewById(R.id.loginBt);
		registerBt=(TextView) findViewById(R.id.registerBt);
		tv_intr=(TextView) findViewById(R.id.tv_intr);
		loginBt.setOnClickListener(this);
		registerBt.setOnClickListener(this);
		// On EMUI devices at API 27 or higher, the field uses plain text plus a masking
		// transformation, so the password stays hidden.
		if (ModelUtils.isEMUI() && (Build.VERSION.SDK_INT >= 27)) {
	        // EMUI: plain text input type with password masking
	        pwdN.setInputType(InputType.TYPE_CLASS_TEXT);
	        pwdN.setTransformationMethod(PasswordTransformationMethod.getInstance());
	    }
		
		// The characters from index 26 up to, but not including, index 30 are drawn red and bold.
		// These indices are fixed numbers, so any edit to the text means working them out again.
		SpannableString textspan=new SpannableString("2、若您的会员账号已被他人绑定，可通过登录/直播按钮临时使用直播功能，其他功能需绑定会员账号后使用!");
		textspan.setSpan(new ForegroundColorSpan(Color.RED), 26, 30, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		textspan.setSpan(new StyleSpan(Typeface.BOLD), 26, 30, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_intr.setText(textspan);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start creates a new receiver and each stop unregisters it, so replies that arrive
		// while the screen is hidden are not handled.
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
		registerReceiver(dataReceiver, filter);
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
			case R.id.loginBt:
				// The dialog is shown without finishing this screen, so the bind form stays
				// underneath it.
				new AlertLoginDialog(this).builder().show();
				break;
			case R.id.registerBt:
				Intent urlBundle1 = new Intent(this, WebXxActivity.class);
				urlBundle1.putExtra("url", Consts.httpSite + "://m." + Consts.site_Domain + "/app/my/register.html");
				startActivity(urlBundle1);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * The checks run in order and stop at the first failure with a single toast: an empty field, a
	 * password under 6 characters, a name rejected by CommonUtil.isBindName, and then no network.
	 * Only the name is trimmed.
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
		
		if (!AndroidUtil.isNetConnect(MemberBindAndLoginActivity.this)) {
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
		// showing it.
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
			// A reply with no "status" extra reads as 0 and is handled as a failed bind.
			byte reuslt = intent.getByteExtra("status", (byte) 0);
			String resultId = intent.getStringExtra("id");
			if (resultId == null) {
				resultId = "";
			}
			
			switch (reuslt) {
				case 0://失败
					// The dismissal is posted through the handler, so it runs after this onReceive
					// returns.
					handler.sendEmptyMessage(HANDLER_CANCLE_PROGRESS);
					nameN.setText("");
					pwdN.setText("");
					ToastUtils.show(R.string.bind_fail);
					break;
				case 1://成功
					handler.sendEmptyMessage(HANDLER_CANCLE_PROGRESS);
					ToastUtils.show(R.string.bind_success);
					// On success, the returned id (an empty string if it was absent) and entry go
					// to the detail screen, and this screen closes.
					startActivity(new Intent(MemberBindAndLoginActivity.this,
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
	 * focus keeps the cursor off both fields.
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
	
	/**
	 * The request runs asynchronously, and the outcome is shown only as a toast or as the
	 * follow-up CheckIsHaveLive request.
	 */
	public void checkLoginForAppLive(final String name,final String pwd) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		// The password goes through MD5 to 32 hex characters, keeps characters 8 through 23 (16
		// characters), is lowercased, goes through MD5 again and is trimmed the same way. The
		// server receives only this final 16-character string.
		String Md5Pwd_Ext = DigestUtils.md5Hex(DigestUtils.md5Hex(pwd).substring(8, 24).toLowerCase()).substring(8, 24).toLowerCase();
		map.put("userName", name);
		map.put("passWord", Md5Pwd_Ext);
		
		// LinkedHashMap keeps insertion order, so userName comes before passWord in the formatted
		// body.
		String json = HttpParamUtils.paramFormat(map);

		OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(Consts.urlHead + "CheckLoginForAppLive").content(json).build()
				.execute(new StringCallback() {
					public void onError(Call call, Exception e) {
						ToastUtils.show(R.string.net_error);
					}

					public void onResponse(String response) {
						// An empty body is ignored silently, with no toast.
						if (response.length() == 0) {
							return;
						}
						
						// the response is wrapped in one extra leading and trailing character
						String result = response.substring(1, response.length() - 1);
						JSONArray datas;
						try {
							datas = new JSONObject(result).getJSONArray("Detail");
							// Only the first element of Detail is read. A positive Success value
							// is the member id passed to checkIsHaveLive. Zero or a negative
							// value, an Error entry, an empty array or unparsable JSON all show
							// the wrong-credentials toast. An entry with neither key shows
							// nothing.
							if (datas.getJSONObject(0).has("Success")) {
								int id = datas.getJSONObject(0).getInt("Success");
								if(id>0){
									checkIsHaveLive(id);
								}else {
									ToastUtils.show("会员帐号或密码错误！");
								}

							}else {
								if (datas.getJSONObject(0).has("Error")) {
									ToastUtils.show("会员帐号或密码错误！");
								}
							}
						} catch (JSONException  e) {
							ToastUtils.show("会员帐号或密码错误！");
						}
					}
				});
	}
	
	/**
	 * Sends the member id from the login check. A positive Success opens the live center and
	 * closes this screen. Any other result shows livepower_tip, while a parse failure shows
	 * net_error instead.
	 */
	private void checkIsHaveLive(int id){
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		map.put("id",id);
		
		String json = HttpParamUtils.paramFormat(map);

		OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(Consts.urlHead + "CheckIsHaveLive").content(json).build()
				.execute(new StringCallback() {
					public void onError(Call call, Exception e) {
						ToastUtils.show(R.string.net_error);
					}

					public void onResponse(String response) {
						if (response.length() == 0) {
							return;
						}
						// Drops the first and last character, as in the login step; for example, a
						// 10-character body keeps indices 1 through 8 before JSON parsing.
						String result = response.substring(1, response.length() - 1);
						JSONArray datas = null;
						try {
							datas = new JSONObject(result).getJSONArray("Detail");
							if (datas.getJSONObject(0).has("Success")) {
								int id = datas.getJSONObject(0).getInt("Success");
								if(id>0){
									startActivity(new Intent(MemberBindAndLoginActivity.this, MyLiveCenterActivity.class));
									finish();
								}else {
									ToastUtils.show(R.string.livepower_tip);
								}

							}else {
								ToastUtils.show(R.string.livepower_tip);
							}
						} catch (JSONException e) {
							ToastUtils.show(R.string.net_error);
						}
					}
				});
	}
	
	private static class MHandler extends Handler {
		
		WeakReference<MemberBindAndLoginActivity> bindClass;
		
		MHandler(MemberBindAndLoginActivity activity){
			bindClass = new WeakReference<MemberBindAndLoginActivity>(activity);
			}
		  @Override
		  public void handleMessage(Message msg)
		  {
			  MemberBindAndLoginActivity activity = bindClass.get();
			  if (activity == null)
			    {
				  return;
			    }
			  // Every message cancels the dialog first. HANDLER_PROGRESS then shows it again.
			  // HANDLER_TIP shows msg.obj's text, or the resource id in arg1 when obj is null.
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
