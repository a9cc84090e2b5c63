/*
 * Builds a BindReqMsg from the intent's type, id and account extras, sends it as command 25
 * through the inherited CmdClientHelper.send, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.BindReqMsg;
import com.cytelor.abm.util.LogUtil;

public class BindCmdSend extends CmdClientHelper
{
	public BindCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		byte type = 0;
		String id = "";
		String account = "";
		
		// A missing type extra falls back to 0, while missing id or account extras come back null
		// and are passed on unchecked.
		type = intent.getByteExtra("type", (byte) 0);
		id = intent.getStringExtra("id");
		account = intent.getStringExtra("account");
		
		BindReqMsg reqMsg = new BindReqMsg(type, id, account);
		super.send(25, reqMsg);
		LogUtil.v(25 + " sendMsg: " + reqMsg.toString());
	}
}
