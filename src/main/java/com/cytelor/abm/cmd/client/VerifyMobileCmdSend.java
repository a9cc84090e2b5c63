/*
 * Sends a mobile number for verification under command code 512 together with the client id from
 * PtyService.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.VerifyMobileReqMsg;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

/**
 * 发送验证手机号命令
 */
public class VerifyMobileCmdSend extends CmdClientHelper {

	public VerifyMobileCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		String clientid = PtyService.getClientId();
		// The number is prefixed with "+86-", so an extra of "12345" is sent as "+86-12345"; this
		// string is built before the client id check.
		String mobile = "+86" + "-" + intent.getStringExtra("mobile");// 号码固定加上+86区号
		if(StringUtils.isEmpty(clientid)){
			LogUtil.e("VerifyMobileCmdSend:param is null");
			return;
		}
		VerifyMobileReqMsg netPacket = new VerifyMobileReqMsg(clientid, mobile);
		int cmd = 512;
		super.send(cmd, netPacket);
		LogUtil.v(cmd + " sendMsg: " + netPacket.toString());
	}
}
