/*
 * Handles the server's notice that a requested account does not exist. It stores nothing and only
 * broadcasts the response fields.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.UserInexistenceRspMsg;
import com.cytelor.abm.util.Consts.Action;

public class UserInexistenceCmdReceive extends CmdServerHelper{
	
	public UserInexistenceCmdReceive(Context context, Message message) {
		super(context, message);
	}
	
	/**
	 * 处理不存在的用户
	 */
	@Override
	public void receive() {
		UserInexistenceRspMsg rsp = (UserInexistenceRspMsg) message.getMessage();
		Intent intent = new Intent(Action.INEXISTENCE);
		// The destination command tells receivers which earlier request this notice answers. The
		// account type, account and data let them match it to the account they asked about.
		intent.putExtra("command", rsp.getDestCommand());
		intent.putExtra("account_type", rsp.getAccountType());
		intent.putExtra("account", rsp.getAccount());
		intent.putExtra("jdata", rsp.getData());
		mContext.sendBroadcast(intent);
	}
}
