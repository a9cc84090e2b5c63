/*
 * Relays the server's reply to leaving a chat room as a CHATROOM_LOGOUT broadcast with the status
 * and room id. Local room data is not touched here, so listeners act on each status.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmLogoutRspMsg;
import com.cytelor.abm.util.Consts;

/**
 * 退出聊天室
 * 
 */

public class ChatRmLogoutCmdReceive extends CmdServerHelper {

	public ChatRmLogoutCmdReceive(Context context, Message message) {
		super(context, message);
	}

	public void receive() {
		ChatRmLogoutRspMsg chatRmLogoutRspMsg = (ChatRmLogoutRspMsg) message.getMessage();
		Intent intent = new Intent(Consts.Action.CHATROOM_LOGOUT);
		intent.putExtra("status", chatRmLogoutRspMsg.getStatus());
		intent.putExtra("id", chatRmLogoutRspMsg.getRoomId());
		mContext.sendBroadcast(intent);
	}
}
