/*
 * Sends a CallAcceptReqMsg as command 206 for the call named by the intent. First it checks the
 * user_id and call_id extras with CommonUtil, then confirms that CallManager still treats the call
 * id as its current server call.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.call.CallManager;
import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.CallAcceptReqMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;

public class CallAcceptCmdSend extends CmdClientHelper
{
	public CallAcceptCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		int caller_id = 0;
		long callid = 0;
		// The caller's id is read from the user_id extra.
		caller_id = intent.getIntExtra("user_id", 0);
		callid = intent.getLongExtra("call_id", 0);
		if (CommonUtil.isNotUserId(caller_id) ||
				CommonUtil.isNotCallId(callid)) {
			return ;
		}
		// A call id that passes the format check is still dropped unless CallManager reports it as
		// the current server call.
		if (CallManager.isNotCurrentServerCall(callid))
		{
			return;
		}
		CallAcceptReqMsg reqMsg = new CallAcceptReqMsg(callid, caller_id);
		super.send(206, reqMsg);
		LogUtil.v(206 + " sendMsg:" + reqMsg.toString());
	}
}
