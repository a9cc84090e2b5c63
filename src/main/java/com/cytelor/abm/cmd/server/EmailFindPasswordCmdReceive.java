/*
 * Relays the status of an email password-recovery reply, unchanged, as the "result" extra of a
 * PASSWORD_FIND_EMAIL broadcast. No local state is touched, so the receiving screen must interpret
 * the status value itself.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.EmailFindPasswordRspMsg;
import com.cytelor.abm.util.Consts;

public class EmailFindPasswordCmdReceive extends CmdServerHelper{

	public EmailFindPasswordCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		EmailFindPasswordRspMsg emialFindPwdReceive = (EmailFindPasswordRspMsg)message.getMessage();
		Intent intent = new Intent(Consts.Action.PASSWORD_FIND_EMAIL);
		intent.putExtra("result", emialFindPwdReceive.getStatus());
		mContext.sendBroadcast(intent);
		}
	}
