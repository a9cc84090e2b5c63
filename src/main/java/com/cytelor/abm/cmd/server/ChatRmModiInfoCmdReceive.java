/*
 * Relays the reply to changing group info as a CHATROOM_INFO_MODI broadcast with the status and
 * room id. This reply alone changes no stored room data.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmModiInfoRspMsg;
import com.cytelor.abm.util.Consts;

/**
 * 修改群信息
 * 
 */

public class ChatRmModiInfoCmdReceive extends CmdServerHelper {

	public ChatRmModiInfoCmdReceive(Context context, Message message) {
		super(context, message);
	}

	public void receive() {
		ChatRmModiInfoRspMsg chatRmModiInfoRspMsg = (ChatRmModiInfoRspMsg) message.getMessage();
		Intent intent = new Intent(Consts.Action.CHATROOM_INFO_MODI);
		intent.putExtra("status", chatRmModiInfoRspMsg.getStatus());
		intent.putExtra("id", chatRmModiInfoRspMsg.getRoomId());
		mContext.sendBroadcast(intent);
	}
}
