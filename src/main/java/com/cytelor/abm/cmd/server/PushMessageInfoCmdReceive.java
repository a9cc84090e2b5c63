/*
 * Forwards a push alias from the server. Only status 1 produces a PUSH_ALIAS broadcast, carrying
 * the alias under the key "alia". Any other status is dropped without a broadcast or a log.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.PushMessageInfoRspMsg;
import com.cytelor.abm.util.Consts;

public class PushMessageInfoCmdReceive extends CmdServerHelper {

	public PushMessageInfoCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		PushMessageInfoRspMsg pushMessageInfoRspMsg = (PushMessageInfoRspMsg) message.getMessage();
		if(pushMessageInfoRspMsg.getStatus() == 1){
			// The action name and the "alia" key must match what the receiver reads.
			Intent intent=new Intent(Consts.Action.PUSH_ALIAS);
			intent.putExtra("alia", pushMessageInfoRspMsg.getAlia());
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}
	}

}
