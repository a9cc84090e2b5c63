/*
 * Sends a CallHangupReqMsg as command 210 built from the user_id, type and call_id extras, after
 * CommonUtil checks the two ids, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.enumeration.CallTypes;
import com.cytelor.abm.packet.client.CallHangupReqMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;

public class CallHangupCmdSend extends CmdClientHelper
{
	public CallHangupCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		int user_id = 0;
		byte type = 0;
		long call_id = 0;
		user_id = intent.getIntExtra("user_id", 0);
		// Only the ids are validated, and type falls back to the value of CallTypes.Unknown before
		// being sent as is.
		type = intent.getByteExtra("type", CallTypes.Unknown.getValue());
		call_id = intent.getLongExtra("call_id", 0);
		if (CommonUtil.isNotUserId(user_id) ||
				CommonUtil.isNotCallId(call_id)) {
			return ;
		}
		// Unlike the busy and ring-feedback messages, this constructor takes the user id first,
		// then the call id, then the type.
		CallHangupReqMsg reqMsg = new CallHangupReqMsg(user_id, call_id, type);
		super.send(210, reqMsg);
		LogUtil.v(210 + " sendMsg:" + reqMsg.toString());
	}
	
}
