/*
 * Shows only a choice dialog for the mobile number passed in the "mobile" extra. The user can send
 * the invite SMS at once through SmsManager or open the messaging app with the text filled in. The
 * sender name and number are loaded before the dialog is shown. The screen finishes when the
 * dialog is cancelled, when the direct send completes, or whenever the activity pauses. Only the
 * direct-send path calls ShareOperate.sendInviteCommand.
 */
package com.cytelor.abm.activity.invite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.ShareOperate;

import java.util.ArrayList;

public class SmsInviteChoiceActivity extends BaseActivity {
	
	/**
	 * Set from the "mobile" extra, which InviteActivity fills only after CommonUtil.isMobile
	 * accepts the number.
	 */
	private String mobile;
	
	// 我自己的userid
	private int myUserId;

	// 用户数据业务逻辑层
	private UserDataProvider userData;
	
	private String name;
	
	private AlertDialog choiceDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// name and mobile are set before the dialog is shown, because both of its actions use
		// them.
		initCommon();
		getParams_2();
		createDialog();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is dismissed before finish so it does not stay attached to a closing window.
		// Opening the messaging app through "edit then send" also pauses this screen and ends it
		// here.
		if (choiceDialog != null && choiceDialog.isShowing()) {
			choiceDialog.dismiss();
		}
		finish();
	}
	
	/**
	 * 获取参数
	 */
	private void getParams_2() {
		mobile = getIntent().getStringExtra("mobile");
	}
	
	private void initCommon() {
		myUserId = PacketDigest.instance().getUserId(); // 获取userId
		userData = new UserDataProvider(this);
		
		// 我自己
        name = CommonUtil.displayName(userData.getOwnInfo(myUserId));
	}
	
	private void createDialog(){
		choiceDialog = new AlertDialog.Builder(this, 5)
		.setTitle("发送短信邀请").setItems(new String[] { "直接发送", "编辑后发送" }, smsDialog_listener)
		.setOnCancelListener(cancel_listener).create();
		choiceDialog.show();
	}
	
	/**
	 * 短信
	 */
	private DialogInterface.OnClickListener smsDialog_listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// which is the index in the items array: 0 sends directly, and 1 opens the editor.
			switch (which) {
			case 0:
				onDirectSendBtnClick();
				break;
			case 1:
				onEditSendBtnClick();
				break;
			}
		}
	};

	private DialogInterface.OnCancelListener cancel_listener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			// Back, or another cancel of the dialog, closes the screen without sending anything.
			finish();
		}
	};
	
	private void onDirectSendBtnClick(){
		sendSms(); //直接发送
		
		// Called right after the SMS is handed to SmsManager; the edit-then-send path does not
		// make this call.
		ShareOperate.sendInviteCommand(this, (byte) 1, (byte) 1, mobile);
		
		finish();
	}
	
	private void sendSms() {
		String sms = "阿弥陀佛，我是" + name + "，" + getString(R.string.invite);
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits text that is too long for one SMS. The parts are sent as one
		// multipart message, with no sent or delivered intents, so the success toast only reflects
		// the handoff.
		ArrayList<String> messages = smsManager.divideMessage(sms);
		smsManager.sendMultipartTextMessage(mobile, null, messages, null, null);
		ToastUtils.show(R.string.invite_success);
	}
	
	private void onEditSendBtnClick(){
		// This path leaves the actual sending to the user in the messaging app.
		Uri uri = Uri.parse("smsto:" + mobile);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", "阿弥陀佛，我是" + name + "，" + getString(R.string.invite));
		startActivity(it);
	}
}
