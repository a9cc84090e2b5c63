/*
 * Sends a CallRingFeedbackReqMsg as command 204 for the call_id and user_id extras once both pass
 * CommonUtil's checks, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.CallRingFeedbackReqMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;

public class CallRingFeedbackCmdSend extends CmdClientHelper
{
	public CallRingFeedbackCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		int user_id = 0;
		long call_id = 0;
		user_id = intent.getIntExtra("user_id", 0);
		call_id = intent.getLongExtra("call_id", 0);
		// A failing id check returns silently, and unlike dial-up no netError is raised.
		if (CommonUtil.isNotUserId(user_id) ||
				CommonUtil.isNotCallId(call_id)) {
			return ;
		}
		// The call id comes before the user id in this constructor.
		CallRingFeedbackReqMsg reqMsg = new CallRingFeedbackReqMsg(call_id, user_id);
		super.send(204, reqMsg);
		LogUtil.v(204 + " sendMsg:" + reqMsg.toString());
	}
}
