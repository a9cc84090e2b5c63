/*
 * Relays the reply to inviting members as a CHATROOM_INVITE broadcast with the status and the
 * string room id. It then starts a room-info sync for the converted integer id.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmInviteRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;

/**
 * 邀请群成员
 * 
 */

public class ChatRmInviteCmdReceive extends CmdServerHelper {

	public ChatRmInviteCmdReceive(Context context, Message message) {
		super(context, message);
	}

	public void receive() {
		ChatRmInviteRspMsg chatRmInviteRspMsg = (ChatRmInviteRspMsg) message.getMessage();
		Intent intent = new Intent(Consts.Action.CHATROOM_INVITE);
		intent.putExtra("status", chatRmInviteRspMsg.getStatus());
		// The broadcast carries the server's string id, while the sync below needs the integer
		// form from chatroomToId.
		intent.putExtra("id", chatRmInviteRspMsg.getRoomId());
		mContext.sendBroadcast(intent);
		// Runs after the broadcast and for every status.
		ShareOperate.roomInfoSync(mContext, StringUtils.chatroomToId(chatRmInviteRspMsg.getRoomId()), (short) 0, (byte) 1);
	}
}
