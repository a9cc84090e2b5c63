/*
 * Sends a dial-up request as command 201 built from four values: the account extra, its call type,
 * the account type that CommonUtil.judgeAccountType derives from the account text, and the local
 * call id taken from CallManager. A nonzero send result is passed to ShareOperate.netError before
 * the message is logged.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.call.CallManager;
import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.enumeration.AccountTypes;
import com.cytelor.abm.enumeration.CallTypes;
import com.cytelor.abm.packet.client.CallDialupReqMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;

public class CallDialupCmdSend extends CmdClientHelper
{
	public CallDialupCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		String account = "";
		byte type = 0;
		long callid = 0;
		account = intent.getStringExtra("account");
		// A missing type extra falls back to the value of CallTypes.Unknown.
		type = intent.getByteExtra("type", CallTypes.Unknown.getValue());
		callid = CallManager.getLocalCallId();
		// An empty account or a local call id of 0 ends the method before anything is sent,
		// reported or logged.
		if (StringUtils.isEmpty(account) || (callid == 0L)) 
		{
			return;
		}
		AccountTypes acctype = CommonUtil.judgeAccountType(account);
		CallDialupReqMsg reqMsg = new CallDialupReqMsg(callid, type, acctype.getValue(), account);
		int sendResult = super.send(201, reqMsg);
		if (sendResult != 0) {
			ShareOperate.netError(mContext, sendResult, "", "");
		}
		LogUtil.v(201 + " sendMsg:" + reqMsg.toString());
	}
	
}
