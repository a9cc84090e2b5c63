/*
 * Sends command 208 with a CallStatusReqMsg whose status is fixed at
 * CallLocalStatuses.StreamSuccess. The call id, peer user id and caller or callee role all come
 * from CallManager rather than from the intent.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.call.CallManager;
import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.enumeration.CallLocalStatuses;
import com.cytelor.abm.enumeration.CallerTypes;
import com.cytelor.abm.packet.client.CallStatusReqMsg;
import com.cytelor.abm.util.LogUtil;

public class CallConnectCmdSend extends CmdClientHelper
{
	public CallConnectCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		// Nothing is sent while CallManager is idle, since there is then no current call whose ids
		// could be read.
		if (CallManager.isIdle()) {return;}
		int call_user_id = 0;
		long call_id = 0;
		byte type = 0;
		
		call_user_id = CallManager.getCurrentUserId();
		call_id = CallManager.getCurrentCallId();
		// The role byte is Caller's value when CallManager.isCaller holds and Callee's value
		// otherwise.
		type = CallManager.isCaller() ? CallerTypes.Caller.getValue() : CallerTypes.Callee.getValue();
		
		if (CallManager.isIdle()) {return;}
		// CallManager is checked again between reading the ids and building the message.
		CallStatusReqMsg reqMsg = new CallStatusReqMsg(call_id, call_user_id, type, CallLocalStatuses.StreamSuccess.getValue());
		super.send(208, reqMsg);
		LogUtil.v(208 + " sendMsg:" + reqMsg.toString());
	}
	
}
