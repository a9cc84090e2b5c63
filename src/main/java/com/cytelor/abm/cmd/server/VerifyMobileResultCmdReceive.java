/*
 * Handles the result of binding a mobile number. On status 1, the local user's record gets the new
 * mobile and a verified flag. Every result is broadcast with its status and mobile.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.MobileVerifyResultRspMsg;
import com.cytelor.abm.util.Consts.Action;
import com.cytelor.abm.util.LogUtil;

public class VerifyMobileResultCmdReceive extends CmdServerHelper{
	
	public VerifyMobileResultCmdReceive(Context context, Message message) {
		super(context, message);
	}
	
	@Override
	public void receive() {
		MobileVerifyResultRspMsg e = (MobileVerifyResultRspMsg) message.getMessage();
		UserDataProvider dataProvider = new UserDataProvider(mContext);
		if(e.getStatus() == 1){
			// Both columns are written for the user id held by the packet digest, not for any id
			// in the response. The verified flag is passed as the string "1" because setColumnInfo
			// takes string values.
			dataProvider.setColumnInfo(PacketDigest.instance().getUserId(), "mobile", e.getMobile());
			dataProvider.setColumnInfo(PacketDigest.instance().getUserId(), "mobile_verified", String.valueOf(1));
		}
		LogUtil.v("bind mobile " + e.getStatus() + e.getMobile());
		Intent intent = new Intent(Action.VERIFY_MOBILE_RESULT);
		intent.putExtra("status", e.getStatus());
		intent.putExtra("mobile", e.getMobile());
		mContext.sendBroadcast(intent);
	}
}
