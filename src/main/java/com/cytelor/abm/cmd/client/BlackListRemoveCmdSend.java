/*
 * Reads user_id from the intent and sends a BlackListRemoveReqMsg as command 413, but only when
 * CommonUtil.isNotUserId does not reject it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.BlackListRemoveReqMsg;
import com.cytelor.abm.util.CommonUtil;

public class BlackListRemoveCmdSend extends CmdClientHelper
{
	public BlackListRemoveCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		int user_id = 0;
		user_id = intent.getIntExtra("user_id", 0);
		// The 0 default from a missing extra is judged like any other id, and a rejected id
		// returns silently with nothing sent.
		if (CommonUtil.isNotUserId(user_id)) {return;}
		BlackListRemoveReqMsg reqMsg = new BlackListRemoveReqMsg(user_id);
		super.send(413, reqMsg);
	}
	
}
