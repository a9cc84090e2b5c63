/*
 * Sends an empty SignalInReqMsg under command code 1653; send does not read the intent at all.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.SignalInReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 请求进入信号仓
 * 
 */
public class SignalInCmdSend extends CmdClientHelper {

	public SignalInCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		SignalInReqMsg netPacket = new SignalInReqMsg();
		super.send(1653, netPacket);
		LogUtil.v(1653+ "sendMsg:" + netPacket.toString());
	}
}
