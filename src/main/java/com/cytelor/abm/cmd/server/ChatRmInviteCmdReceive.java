package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmInviteRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;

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
		intent.putExtra("id", chatRmInviteRspMsg.getRoomId());
		mContext.sendBroadcast(intent);
		// Runs after the broadcast and for every status. A room id that parseInt rejects throws
		// only after listeners have been told the result.
		ShareOperate.roomInfoSync(mContext, Integer.parseInt(chatRmInviteRspMsg.getRoomId()), (short) 0, (byte) 1);
	}
}
