/*
 * Confirms a login that was started by scanning a QR code. The scanned URL in the "url" extra is
 * split into a state code, redirect URL, scope and website. On each resume it asks the app's
 * service to check the code (command 1625). The login button sends command 1621 with the scope,
 * and cancel sends the same command with scope "cancel". Replies update a status line, and once
 * the code has timed out or any login reply has arrived, isLgoined stops all further requests.
 */
package com.cytelor.abm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.packet.server.IndustryQRCodeLoginRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.UIHelper;
import com.cytelor.util.GetAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class QRCodeLoginActivity extends BaseActivity {
	private Button loginBtn;
	private TextView qrbgitemTextviem;
	private String statCode;
	private String scope;
	private String redirect_url;
	private String webSite;
	private String encodeUrl;
	/**
	 * Set when the code is reported timed out or a login reply arrives; both request methods
	 * return early once it is true.
	 */
	private boolean isLgoined = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qrcode_login);
		getParams_2();
		this.loginBtn = (Button)findViewById(R.id.loginButton);
		qrbgitemTextviem = (TextView)findViewById(R.id.qrbgitem);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		registerDataReceiver();
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Rechecks the code each time the screen returns to the foreground, until isLgoined is
		// set.
		CheckQRCodeState();
		super.onResume();
	}

	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	private void registerDataReceiver(){
		dataReceiver = new DataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Consts.Action.INDUSTRY_QRCODE_CHECK);
		intentFilter.addAction(Consts.Action.INDUSTRY_QRCODE_LOGIN);
		intentFilter.addAction(Consts.Action.TCP_NET_ERROR);
		intentFilter.addAction(Consts.Action.TCP_SEND_FAIL);
		registerReceiver(dataReceiver, intentFilter);
	}

	private void CheckQRCodeState(){
		if(isLgoined)
			return;
		Intent intent =new Intent(Consts.Action.SERVICE);
		// Setting the package limits the broadcast to receivers inside this app.
		intent.setPackage(getPackageName());
		intent.putExtra("command", 1625);
		intent.putExtra("website", webSite);//页面提供
		intent.putExtra("rancode", statCode);//页面提供
		sendBroadcast(intent);	
	}

	/**
	 * The redirect value is URL-decoded, for example "a%2Fb" becomes "a/b". A missing value
	 * becomes "". If the decode throws, the part of the scanned URL before the first '?' is used.
	 * An empty result is replaced by the literal string "null".
	 */
	private void getParams_2() {
		encodeUrl =getIntent().getStringExtra("url");
		Map<String, String> mapRequest = UIHelper.URLRequest(encodeUrl);
		statCode = mapRequest.get("statcode");
		try {
			String rawRedirect = mapRequest.get("redirect_url");
			redirect_url = rawRedirect == null ? "" : URLDecoder.decode(rawRedirect, "utf-8");
		} catch (UnsupportedEncodingException e) {
			if(encodeUrl.split("[?]").length>0 )
				redirect_url = encodeUrl.split("[?]")[0];
			else 
				redirect_url="";
		}
		if(redirect_url.isEmpty())
			redirect_url="null";
		scope = mapRequest.get("scope");
		webSite = mapRequest.get("website");
	}

	public void onReturnBtnClick(View v) {
		finish();
	}

	public void onLoginBtnClick(View v) {	
		SendQRLogin();	
	}

	/**
	 * 取消登录按钮
	 * @param v
	 */
	public void onLoginCancelBtnClick(View v){
		// The scope is replaced by "cancel" and the screen closes right away, so the reply is
		// never shown; if isLgoined is already set, nothing is sent but the screen still closes.
		scope="cancel";
		SendQRLogin();
		finish();
	}

	private void SendQRLogin(){
		if (isLgoined)
			return;
		Intent intent =new Intent(Consts.Action.SERVICE);
		intent.setPackage(getPackageName());
		intent.putExtra("command", 1621);
		intent.putExtra("scope", scope);

		intent.putExtra("website", webSite);//页面提供
		intent.putExtra("url", redirect_url);//页面提供
		intent.putExtra("rancode", statCode);//页面提供

		sendBroadcast(intent);
		// The status line shows progress only after the request is broadcast; the receiver later
		// replaces it.
		qrbgitemTextviem.setText(R.string.progress_login);
	}

	private DataReceiver dataReceiver;

	private void unregisterDataReceiver(){
		unregisterReceiver(dataReceiver);
	}

	class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Consts.Action.INDUSTRY_QRCODE_CHECK)) {
				// A missing or non-positive act_id means the code expired, which locks the screen;
				// any positive value only reports a successful check.
				int actId = intent.getIntExtra("act_id", 0);
				if(actId <= 0){
					qrbgitemTextviem.setText(R.string.qrcode_timeout);
					isLgoined = true;
				}else {
					qrbgitemTextviem.setText(R.string.qrcode_check_success);
				}
			}else if(intent.getAction().equals(Consts.Action.INDUSTRY_QRCODE_LOGIN)){
				byte status = intent.getByteExtra("status", (byte)0);
				if(status == IndustryQRCodeLoginRspMsg.Statuses.Failure.value()) {
					qrbgitemTextviem.setText(R.string.login_fail);
				}else if(status == IndustryQRCodeLoginRspMsg.Statuses.Success.value()) {
					qrbgitemTextviem.setText(R.string.login_success);
				}else if(status == IndustryQRCodeLoginRspMsg.Statuses.Nobinded.value()){
					qrbgitemTextviem.setText(R.string.need_bind);
					GetAlertDialog.GetBindAlertDialog(context);
				}
				// Any login reply, including an unknown status, locks further requests; a
				// not-bound status also opens the binding dialog.
				isLgoined = true;
			}else if(intent.getAction().equals(Consts.Action.TCP_NET_ERROR)){
				// Network errors only show a toast and do not set isLgoined, so the user can try
				// again.
				ToastUtils.show(R.string.net_error);
			}else if(intent.getAction().equals(Consts.Action.TCP_SEND_FAIL)){
				ToastUtils.show(R.string.net_error);
			}
		}
	}
}
