/*
 * Sends a BumpStatusReqMsg as command 905 through the inherited send without reading any intent
 * extras, then logs its string form. No check of the send result follows.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.BumpStatusReqMsg;
import com.cytelor.abm.util.LogUtil;

public class BumpStatusCmdSend extends CmdClientHelper {
	public BumpStatusCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	
	@Override
	public void send() {
		BumpStatusReqMsg reqMsg = new BumpStatusReqMsg();
		super.send(905, reqMsg);
		LogUtil.v(905 + " sendMsg: " + reqMsg.toString());
	}
	
}
