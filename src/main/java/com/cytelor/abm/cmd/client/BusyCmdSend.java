/*
 * Sends a BusyReqMsg as command 212 once both the user_id and call_id extras pass CommonUtil's
 * checks, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.BusyReqMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;

public class BusyCmdSend extends CmdClientHelper {
	public BusyCmdSend(Context context,Intent intent) {
		super(context, intent);
	}
	
	@Override
	public void send() {
		int user_id = 0;
		long call_id = 0;
		user_id = intent.getIntExtra("user_id", 0);
		call_id = intent.getLongExtra("call_id", 0);
		// Either check failing, including on the 0 defaults of missing extras, ends the method
		// with nothing sent or logged.
		if (CommonUtil.isNotUserId(user_id) ||
				CommonUtil.isNotCallId(call_id)) {
			return ;
		}
		// This constructor takes the call id first, then the user id.
		BusyReqMsg reqMsg = new BusyReqMsg(call_id, user_id);
		super.send(212, reqMsg);
		LogUtil.v(212 + " sendMsg:" + reqMsg.toString());
	}
}
