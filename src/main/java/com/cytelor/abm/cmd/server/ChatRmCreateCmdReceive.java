/*
 * Relays the server's reply to creating a chat room as a CHATROOM_CREATE broadcast with the status
 * and room id. Nothing is stored locally here, so listeners handle both success and failure.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmCreateRspMsg;
import com.cytelor.abm.util.Consts;

/**
 * 创建聊天室命令
 * 
 */

public class ChatRmCreateCmdReceive extends CmdServerHelper {

	public ChatRmCreateCmdReceive(Context context, Message message) {
		super(context, message);
	}

	public void receive() {
		ChatRmCreateRspMsg chatRmCreateRspMsg = (ChatRmCreateRspMsg) message.getMessage();
		Intent intent = new Intent(Consts.Action.CHATROOM_CREATE);
		intent.putExtra("status", chatRmCreateRspMsg.getStatus());
		intent.putExtra("id", chatRmCreateRspMsg.getRoomId());
		mContext.sendBroadcast(intent);
	}
}
