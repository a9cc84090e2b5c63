/*
 * Sends the verification code and the prefixed mobile number under command code 514, with no
 * checks on either value.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.VerifyMobileResultReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 发送验证手机号结果命令
 */
public class VerifyMobileResultCmdSend extends CmdClientHelper {

	public VerifyMobileResultCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		String rancode = this.intent.getStringExtra("rancode");//验证码
		// The same "+86-" prefix as VerifyMobileCmdSend is added, so both requests carry the
		// number in one form.
		String mobile = "+86" + "-" + intent.getStringExtra("mobile");// 号码固定加上+86区号

		VerifyMobileResultReqMsg netPacket = new VerifyMobileResultReqMsg(rancode, mobile);
		int cmd = 514;
		super.send(cmd, netPacket);
		LogUtil.v(cmd + " sendMsg: " + netPacket.toString());
	}
}
