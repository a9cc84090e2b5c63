/*
 * Lets the user invite others in three ways: from the phone contacts after a confirmation dialog,
 * through a share platform, or by SMS to a mobile number typed into the screen. A share invite
 * posts HANDLER_PROGRESS to the handler and then opens the share sheet with this activity as the
 * PlatformActionListener. Each share callback posts a message back to the same handler. Every
 * message first cancels the progress dialog and then acts on its code, so any result closes the
 * dialog and HANLDER_TIP messages also show a toast. A valid typed number is passed to
 * SmsInviteChoiceActivity under the extra key "mobile".
 */
package com.cytelor.abm.activity.invite;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.garrilix.lib.utils.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareUtil;
import com.cytelor.abm.widget.MyProgressDialog;

import java.util.HashMap;

/**
 * The handler field is an anonymous inner subclass of Handler that refers to the activity, and
 * this annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class InviteActivity extends BaseActivity implements PlatformActionListener{

	/**
	 * Message code that shows a toast, using the msg.obj text when present and otherwise msg.arg1
	 * as a resource.
	 */
	private static final int HANLDER_TIP = 1;
	/**
	 * Message code that shows the progress dialog. Any code not handled here, such as the 0 sent
	 * from onCancel, only closes the dialog, because handleMessage cancels it first.
	 */
	private static final int HANDLER_PROGRESS = 2;
	
	private EditText etxtMobile;
	/**
	 * Created on first use by createProgressDialog and reused by later invites; cancelled by every
	 * handler message and in onDestroy.
	 */
	private MyProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.invite_activity);
		etxtMobile = (EditText) findViewById(R.id.etxtMobile); 
	}

	@Override
	protected void onDestroy() {
		// Cancelled before super.onDestroy so that a dialog still showing is closed while the
		// activity still exists.
		cancelProgressDialog();
		super.onDestroy();
	}

	/**
	 * 弹出解释框给用户，点击确认后进入通讯录邀请，点击取消关闭
	 */
	private void dialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("使用此功能将会读取您的手机联系人，是否继续？");

		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// No explicit dismiss is needed here, because AlertDialog buttons close the dialog
				// themselves after onClick returns.
				startActivity(new Intent(InviteActivity.this, InviteOfContactActivity.class));
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * The public (View) signature is the form Android requires for a handler named in a layout's
	 * onClick attribute; the other onXxxClick methods follow it too.
	 */
	public void onInviteOfContactClick(View v){
		dialog();
	}

	public void onInviteOfWeixinClick(View v){
		invite(Wechat.NAME);		
	}

	public void onInviteSinaClick(View v){
		invite(SinaWeibo.NAME);
	}
	
	public void onInviteOfQQClick(View v){
		invite(QQ.NAME);
	}
	
	private void invite(String platform){
		// The progress dialog is posted rather than shown directly, so it appears after this call
		// returns and showOnekeyshare has run.
		handler.sendEmptyMessage(HANDLER_PROGRESS);
		// The activity is passed twice, once as the Context and once as the listener, so the share
		// result comes back through onCancel, onComplete or onError.
		ShareUtil.showOnekeyshare(this, platform, this, getString(R.string.invite), null ,Consts.httpSite + "://img.example/pty10000_1.jpg");
	}
	
	//sharesdk
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Code 0 matches no case, so its only effect is the cancel at the top of handleMessage.
		handler.sendEmptyMessage(0);	
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// 9: 分享动作
		if(arg1 == 9){
			handler.obtainMessage(HANLDER_TIP, "邀请成功").sendToTarget();
		}else{
			// For any other action code the progress dialog is closed without a toast.
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// A missing client gets its own message; every other failure gets the general failure tip.
		if(arg2 instanceof WechatClientNotExistException){
			handler.obtainMessage(HANLDER_TIP, "请先下载安装微信客户端").sendToTarget();
		}else{
			handler.obtainMessage(HANLDER_TIP, "邀请失败").sendToTarget();
		}
	}
	
	private void createProgressDialog() {
		if(progressDialog == null){
			// The timeout value and both message strings are given once, when the dialog is first
			// created.
			progressDialog = new MyProgressDialog(this,90000,getString(R.string.invite_timeout_error),getString(R.string.progress_tip),getString(R.string.progress_invite));
		}else{
			// A reused dialog gets the same timeout and message as the constructor call, so each
			// invite starts from the same settings.
			progressDialog.setTimeout(90000);
			progressDialog.setMessage(getString(R.string.progress_invite));
		}
		progressDialog.show();
	}
	
	private void cancelProgressDialog() {
		if(progressDialog != null){
			progressDialog.cancel();
		}
	}
	
	private Handler handler = new Handler(){

	        @Override
	        public void handleMessage(Message msg) {
	        	
	            // The cancel runs before the switch on every message. A HANDLER_PROGRESS that
	            // arrives while the dialog is showing therefore cancels it and shows it again, and
	            // a tip replaces the progress dialog with a toast.
	            cancelProgressDialog();
	        	
	            switch (msg.what) {
	                case HANDLER_PROGRESS:
	                    createProgressDialog();
	                    break;
	                case HANLDER_TIP:
	                    if (msg.obj != null) {
	                        ToastUtils.show(msg.obj.toString());
	                    } else {
	                        // Reached only when obj is null. Every HANLDER_TIP sent in this class
	                        // carries a string, so this branch is for senders that put a resource
	                        // id in arg1.
	                        ToastUtils.show(msg.arg1);
	                    }
	                    break;
	                default:
	                	break;
	            }
	        }
	    };
	
	public void onReturnBtnClick(View v) {
		finish();
	}
	
	public void onFriendInviteClick(View v){
		// Trimmed first, so surrounding spaces do not make a valid number fail
		// CommonUtil.isMobile.
		String mobile = etxtMobile.getText().toString().trim();
		
		if(CommonUtil.isMobile(mobile)){
			Intent smsIntent = new Intent(this,SmsInviteChoiceActivity.class);
			// The key "mobile" must match the key read by SmsInviteChoiceActivity.getParams_2.
			smsIntent.putExtra("mobile", mobile);
			startActivity(smsIntent);
		}else{
			ToastUtils.show(R.string.mobile_error);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view consumes hides the keyboard opened for the mobile field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etxtMobile.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}
}
