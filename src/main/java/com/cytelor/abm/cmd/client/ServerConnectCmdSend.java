/*
 * Sends an empty ServerConnectReqMsg under command code 19 through the inherited send and logs it;
 * the send result is not checked.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ServerConnectReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * ping
 */
public class ServerConnectCmdSend extends CmdClientHelper {

	public ServerConnectCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		ServerConnectReqMsg sendMsg = new ServerConnectReqMsg();
		super.send(19, sendMsg);

		LogUtil.v(19 + " sendMsg: " + sendMsg.toString());
	}
}
