/*
 * Reads user_id from the intent and sends a BlackListAddReqMsg as command 411, but only if
 * CommonUtil accepts the value as a user id.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.BlackListAddReqMsg;
import com.cytelor.abm.util.CommonUtil;

public class BlackListAddCmdSend extends CmdClientHelper
{
	public BlackListAddCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		int user_id = 0;
		user_id = intent.getIntExtra("user_id", 0);
		// The 0 default from a missing extra goes through the same check, and a rejected id ends
		// the method with nothing sent.
		if (CommonUtil.isNotUserId(user_id)) {return;}
		BlackListAddReqMsg reqMsg = new BlackListAddReqMsg(user_id);
		super.send(411, reqMsg);
	}
	
}
