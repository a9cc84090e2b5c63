/*
 * Relays the server's report that the other side is offline. receive() copies the target command,
 * target user id and data payload into an OFFLINE broadcast, leaving any reaction to receivers in
 * this app.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.OppositeSideOfflineRspMsg;
import com.cytelor.abm.util.Consts;

public class OppositeSideOfflineCmdReceive extends CmdServerHelper {

	public OppositeSideOfflineCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		OppositeSideOfflineRspMsg oppositeSideOfflineRspMsg = (OppositeSideOfflineRspMsg) message.getMessage();
		Intent intent = new Intent(Consts.Action.OFFLINE);
		intent.putExtra("command", oppositeSideOfflineRspMsg.getDestCommand());
		intent.putExtra("user_id", oppositeSideOfflineRspMsg.getDestUserId());
		// The payload is passed on under "jdata" exactly as getData returns it, without parsing.
		intent.putExtra("jdata", oppositeSideOfflineRspMsg.getData());
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

}
