/*
 * Sends command 409 with a BlacklistSyncReqMsg built from the intent's start_id (0 when absent)
 * and the fixed value 36, then logs the message.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.BlacklistSyncReqMsg;
import com.cytelor.abm.util.LogUtil;

public class BlacklistSyncCmdSend extends CmdClientHelper
{
	public BlacklistSyncCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		long start_id = 0;
		start_id = intent.getLongExtra("start_id", 0);
		// 36 is fixed here and cannot be set through the intent.
		BlacklistSyncReqMsg reqMsg = new BlacklistSyncReqMsg(start_id, 36);
		super.send(409, reqMsg);
		LogUtil.v(409 + " sendMsg: " + reqMsg.toString());
	}
	
}
