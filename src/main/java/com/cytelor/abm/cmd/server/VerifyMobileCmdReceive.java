/*
 * Handles the reply to a mobile verification request. Status 1 ends handling without notice, and
 * any other status is broadcast.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.MobileVerifyRspMsg;
import com.cytelor.abm.util.Consts.Action;

public class VerifyMobileCmdReceive extends CmdServerHelper{
	
	
	public VerifyMobileCmdReceive(Context context, Message message) {
		super(context, message);
	}
	
	@Override
	public void receive() {
		MobileVerifyRspMsg e = (MobileVerifyRspMsg) message.getMessage();
		// Listeners of the verify-mobile action only ever receive statuses other than 1.
		if(e.getStatus() == 1){
			return;
		}
		Intent intent = new Intent(Action.VERIFY_MOBILE);
		intent.putExtra("status", e.getStatus());
		mContext.sendBroadcast(intent);
	}
}
