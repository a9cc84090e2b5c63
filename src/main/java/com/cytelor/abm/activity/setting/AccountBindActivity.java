/*
 * Shows which phone and third-party accounts (Sina Weibo, QQ, WeChat) are bound to the signed-in
 * user and lets the user bind more. On create it reads the local user record for the mobile status
 * and broadcasts a service command for the bind list, while an inner receiver, registered between
 * onStart and onStop, takes in bind-list and bind-result broadcasts. A click authorizes through
 * ShareSDK, and the listener callbacks call login, which maps the platform to a type byte,
 * remembers the id and broadcasts a bind command. The parallel types and userNames arrays hold the
 * bound accounts, and every UI change is posted through the handler.
 */
package com.cytelor.abm.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.MyProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 帐号绑定界面
 * 
 */
public class AccountBindActivity extends BaseActivity implements PlatformActionListener {
	/**
	 * Message codes for the handler; code 0 is also sent, matches no case, and so only dismisses
	 * the progress dialog.
	 */
	private static final int BIND_LIST_UPDATE_HANDLER_ID = 1;
	private static final int HANDLER_TIP = 3;
	private static final int HANDLER_PROGRESS = 5;
	
	private UserInfo userInfo;
	private MyProgressDialog progressDialog;
	
	private TextView txtMobileBindStatus;
	private TextView txtQqBindStatus;
	private TextView txtWeixinBindStatus;
	private TextView txtSinaBindStatus;
	
	private DataReceiver dataReceiver;
	
	/**
	 * Parallel arrays where userNames[i] is the name bound for platform type types[i] (1 Sina
	 * Weibo, 2 QQ, 3 WeChat, as in login and refreshInfo); a bind-list broadcast replaces them and
	 * bindResult grows them.
	 */
	private byte[] types;
	private String[] userNames;
	/**
	 * Id and name of the bind request in flight; bindResult drops results whose id does not match
	 * and stores this name on success.
	 */
	private String currentBindId = "";
	private String currentBindUserName = "";
	
	private Handler handler = new MHandler(this);
	
		/**
		 * Holds the activity weakly so queued messages do not keep a finished activity alive; once
		 * it is collected, messages are dropped.
		 */
		private static class MHandler extends Handler{
			WeakReference<AccountBindActivity> bindClass;
			MHandler(AccountBindActivity activity){
				super();
				bindClass = new WeakReference<AccountBindActivity>(activity);
			}
			
			public void handleMessage(Message msg) {
			
				AccountBindActivity activity = bindClass.get();
			    if(activity == null) return;
				
		    	// Every message first dismisses the progress dialog, so a tip or refresh ends the
		    	// wait, and HANDLER_PROGRESS dismisses then reshows it.
		    	activity.progressDialogCancel();

				switch(msg.what) {
				
				case BIND_LIST_UPDATE_HANDLER_ID:
					activity.refreshBindList();
					break;
				
				case HANDLER_TIP: {
					if(msg.obj != null) {
						ToastUtils.show(msg.obj.toString());
					} else {
						// Without a text object, arg1 carries a string resource id, as bindResult
						// sends it.
						ToastUtils.show(msg.arg1);
					}
					break;
				}
				
				case HANDLER_PROGRESS:
					activity.createProgressDialog();
					break;
				
				}
			
			
			}
		}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.account_bind_activity);
		
		findViews();
		showInfo();
		// The receiver for bind broadcasts is registered only later, in onStart.
		sendBindListCmd();
		
		 MobSDK.init(this,"YOUR_MOB_APP_KEY","YOUR_MOB_APP_SECRET");
	}

	@Override
	protected void onStart() {
		// A new receiver is registered on each start and unregistered in onStop, so broadcasts
		// arriving while the activity is stopped are not seen.
		registerDataReceiver();
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		unregisterDataReceiver();
		progressDialogCancel();
		super.onStop();
	}
	
	private void findViews() {
		txtMobileBindStatus = findViewById(R.id.txtMobileBindStatus);
		txtQqBindStatus = findViewById(R.id.txtQqBindStatus);
		txtWeixinBindStatus = findViewById(R.id.txtWeixinBindStatus);
		txtSinaBindStatus = findViewById(R.id.txtSinaBindStatus);
	}
	
	private void showInfo() {
		int userId = PacketDigest.instance().getUserId();
		// Expects a stored record for the current user id; only its mobile-verified flag is read.
		userInfo = (new UserDataProvider(this)).getOwnInfo(userId);
		
		if(userInfo.getMobileVerified() == 1) {
			txtMobileBindStatus.setText("已绑定");
		}
	}
	
	private void refreshBindList() {
		// Does nothing unless both arrays exist and have equal length; entries apply in order, so
		// for a repeated type the last one wins.
		if(types == null || userNames == null || types.length != userNames.length) {
			return;
		}
		
		for(int i=0; i<this.types.length; i++) {
			refreshInfo(types[i], userNames[i]);
		}
	}
	
	private void refreshInfo(byte type, String userName) {
		int showNameLen = 10;
		// Names are shortened with a limit of 10 and a ".." suffix; type codes other than 1 to 3
		// change no label.
		userName = StringUtils.substring(userName, showNameLen, "..");
		
		switch (type) {
		case 1:
			this.txtSinaBindStatus.setText(userName);
			break;
		
		case 2:
			this.txtQqBindStatus.setText(userName);
			break;
		
		case 3:
			this.txtWeixinBindStatus.setText(userName);
			break;
		}
	}
	
	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.BIND);
		filter.addAction(Consts.Action.BIND_LIST);
		registerReceiver(dataReceiver, filter);
	}
	
	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}
	
	public void onMobileBindClick(View v) {
		startActivity(new Intent(this, ModifyMobileActivity.class));
	}
	
	// 绑定微信
	public void onWeixinBindClick(View v) {
		Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
		authorize(weixin);
		 
	}

	// 绑定新浪微博
	public void onSinaBindClick(View v) {
		Platform weixin = ShareSDK.getPlatform(SinaWeibo.NAME);
		authorize(weixin);
	}

	// 绑定qq空间
	public void onQqSpaceBindClick(View v) {
		Platform weixin = ShareSDK.getPlatform(QQ.NAME);
		authorize(weixin);
	}
	
	public void onReturnBtnClick(View v) {
		finish();
	}
	
	// 取得绑定列表
	private void sendBindListCmd() {
		Intent intent = new Intent(Consts.Action.SERVICE);
		// Sent with no arguments, unlike command 25 in sendBindCmd, which carries type, id and
		// account.
		intent.putExtra("command", 23);
		sendBroadcast(intent);
	}
	
	// 发送帐号绑定服务
	private void sendBindCmd(byte type, String id, String account) {
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 25);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		intent.putExtra("account", account);
		sendBroadcast(intent);
	}
	
	private void createProgressDialog() {
		if(progressDialog == null) {
			// Creates one dialog with a 90-second timeout (1000 * 90 ms); later calls only reset
			// its message before showing it.
			progressDialog = new MyProgressDialog(this, 1000 * 90, getString(R.string.bind_timeout_error), 
					getString(R.string.progress_tip), getString(R.string.progress_bind));
		} else {
			progressDialog.setMessage(getString(R.string.progress_bind));
		}
		
		progressDialog.show();
	}
	
	private void progressDialogCancel() {
		if(progressDialog != null) {
			progressDialog.cancel();
		}
	}
	
		/**
		 * 授权
		 * 
		 * 通过其他第三方平台授权并获取用户信息
		 * 
		 * */
		private void authorize(Platform plat) {
		
			if (plat == null) {
				return;
			}
			
			// 已经认证
			handler.sendEmptyMessage(HANDLER_PROGRESS);
			// The progress message is sent before this check, so the dialog shows either way; a
			// valid stored session with a user id goes straight to login without a new
			// authorization.
			if(plat.isAuthValid() && !TextUtils.isEmpty(plat.getDb().getUserId())) {
				this.login(plat, null);
				return;
			}
		
			// Results come back through this activity's onComplete, onError or onCancel.
			plat.setPlatformActionListener(this);
			// 关闭sso授权
			plat.SSOSetting(true);
			// 授权并获取用户信息
			plat.showUser(null);
		}
		
		/**
		 * onComplete
		 * 
		 * 授权完成的回调, 无论是手动授权还是自动授权都会触发
		 * 
		 * */
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			
			// Only the user-info action leads to a bind; login reads everything from the platform
			// database rather than res.
			if (action == Platform.ACTION_USER_INFOR) {
				this.login(plat, res);
			}
			
		}
		
		/**
		 * onError
		 * 
		 * 授权失败的回调, 可能由多种原因导致授权失败
		 * 
		 * */
		public void onError(Platform palt, int action, Throwable t) {
			
			// A missing WeChat client gets its own tip; any other error sends code 0, which only
			// closes the dialog.
			if(t instanceof WechatClientNotExistException) {
				handler.obtainMessage(HANDLER_TIP, "请先下载安装微信客户端").sendToTarget();
			} else {
				handler.sendEmptyMessage(0);
			}
			
		}
		
		/**
		 * 取消授权后的回调
		 * */
		public void onCancel(Platform palt, int action) {
			handler.sendEmptyMessage(0);
		}
		
		// 登录
		/**
		 * 所有平台授权的回调都会走次方法来完成登陆
		 * 
		 * */
		private void login(Platform plat, HashMap<String, Object> res) {

			PlatformDb platDB = plat.getDb();//获取数平台数据DB
			//通过DB判断是否获得了用户数据,如果获得了就说明登录成功
			 
			String id = plat.getDb().getUserId();

			// No stored user id means authorization yielded no account, so the bind stops with a
			// failure tip.
			if (TextUtils.isEmpty(id)) {
				handler.obtainMessage(HANDLER_TIP, "登录失败").sendToTarget();
				return;
			}
			
			byte type = 0;
			
			String name = plat.getName();
			// The platform name, compared case-insensitively, picks the type: Sina Weibo 1, QQ 2,
			// WeChat 3; any other platform fails.
			if(name.equalsIgnoreCase(SinaWeibo.NAME)) {
				type = 1;
			} else if(name.equalsIgnoreCase(QQ.NAME)) {
				type = 2;
			} else if(name.equalsIgnoreCase(Wechat.NAME)) {
				type = 3;
			} else {
				handler.obtainMessage(HANDLER_TIP, "登录失败").sendToTarget();
				return;
			}
			
			handler.sendEmptyMessage(HANDLER_PROGRESS);
			// Recorded before broadcasting so bindResult can recognize the matching reply; a null
			// user name is sent as "".
			currentBindId = id;
			currentBindUserName = platDB.getUserName() == null ? "" :platDB.getUserName();
			sendBindCmd(type, id, currentBindUserName);
		
		}
		
		class DataReceiver extends BroadcastReceiver {
			private void bindResult(Intent intent) {
				byte status = intent.getByteExtra("status", (byte) 0);
				
				byte newType = intent.getByteExtra("type", (byte) 0);
				String bindId = intent.getStringExtra("id");
				if(bindId == null) {
					bindId = "";
				}
				
				// Results for any other id are ignored; a null id becomes "" and matches only
				// while no bind id is recorded.
				if(!bindId.equalsIgnoreCase(currentBindId)) {
					return;
				}
				
				// Status 0 shows bind_fail, 1 records the binding, 2 shows bind_yet; other values
				// do nothing.
				switch (status) {
				case 0:
					handler.obtainMessage(HANDLER_TIP, R.string.bind_fail, 0).sendToTarget();
					break;
				case 1: {// 绑定成功
					if (types == null) {
						types = new byte[0];
						userNames = new String[0];
					}

					boolean hasTheType = false;

					// A type already in the list gets its name replaced in place; otherwise both
					// arrays grow by one, e.g. types {1,2} with new type 3 become {1,2,3}, with
					// the current name appended.
					for (int i = 0; i < types.length; i++) {
						if (types[i] == newType) {
							hasTheType = true;
							types[i] = newType;
							userNames[i] = currentBindUserName;
							break;
						}
					}

					if (!hasTheType) {
						byte[] newTypes = new byte[types.length + 1];
						String[] newUserNames = new String[newTypes.length];

						System.arraycopy(types, 0, newTypes, 0, types.length);
						System.arraycopy(userNames, 0, newUserNames, 0, types.length);

						newTypes[types.length] = newType;
						newUserNames[types.length] = currentBindUserName;

						types = newTypes;
						userNames = newUserNames;
					}

					handler.sendEmptyMessage(BIND_LIST_UPDATE_HANDLER_ID);
					handler.obtainMessage(HANDLER_TIP, R.string.bind_success, 0).sendToTarget();
				}
					break;

				case 2:
					handler.obtainMessage(HANDLER_TIP, R.string.bind_yet, 0).sendToTarget();
					break;
				}
				
			}
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(Consts.Action.BIND_LIST)) {
					// The broadcast's arrays replace the list outright; an empty list triggers no
					// refresh, so the labels keep their old text.
					types = intent.getByteArrayExtra("type");
					userNames = intent.getStringArrayExtra("name");
					
					if(types.length > 0) {
						handler.sendEmptyMessage(BIND_LIST_UPDATE_HANDLER_ID);
					}
				} else if(intent.getAction().equals(Consts.Action.BIND)) {
					bindResult(intent);
				}
				
			}
		}
		
	
}
