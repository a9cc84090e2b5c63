/*
 * Sends a BumpReqMsg carrying the intent's status byte as command 903, then logs the message.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.BumpReqMsg;
import com.cytelor.abm.util.LogUtil;

public class BumpCmdSend extends CmdClientHelper {
	public BumpCmdSend(Context context, Intent intent) {
		super(context ,intent);
	}
	 
	@Override
	public void send() {
		byte status = 1;
		// Status defaults to 1 both in its initializer and as the extra's fallback, so a missing
		// extra sends 1.
		status = intent.getByteExtra("status", (byte) 1);
		BumpReqMsg reqMsg = new BumpReqMsg(status);
		super.send(903, reqMsg);
		LogUtil.v(903 + " sendMsg: " + reqMsg.toString());
	}
	
}
