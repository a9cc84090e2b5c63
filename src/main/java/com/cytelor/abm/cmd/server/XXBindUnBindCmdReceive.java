/*
 * Turns an unbind reply into an XX_BIND_UNBIND broadcast that carries the reply's status and id,
 * and leaves stored data to the listeners.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.XXBindUnBindRspMsg;
import com.cytelor.abm.util.Consts.Action;

/**
 * 会员账号解绑回包（1508）
 */
public class XXBindUnBindCmdReceive extends CmdServerHelper {

	public XXBindUnBindCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		XXBindUnBindRspMsg rsp = (XXBindUnBindRspMsg) message.getMessage();
		// MemberBindDetailActivity deletes the row and clears the bind id on status 1.
		Intent intent = new Intent(Action.XX_BIND_UNBIND);
		intent.putExtra("status", rsp.getStatus());
		intent.putExtra("id", rsp.getId());
		// Sent for every status, so a listener decides what a failure means.
		mContext.sendBroadcast(intent);
	}

}
