/*
 * Turns the server's reply to a settings save into a broadcast whose boolean result is true only
 * for status 1. Any other status reports false.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SettingSaveRspMsg;
import com.cytelor.abm.util.Consts;

public class SettingSaveCmdReceive extends CmdServerHelper {
	
	public SettingSaveCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		SettingSaveRspMsg rcv = (SettingSaveRspMsg) message.getMessage();
		mContext.sendBroadcast(new Intent(Consts.Action.SETTING_MODIFY).putExtra("result", rcv.getStatus() == 1));
	}

}
