/*
 * Handles the reply to joining a group chat. On status 1 it inserts the room locally and asks the
 * service, through command 1613, to fetch the room's members. It then always broadcasts
 * CHATROOM_ADDTO with the status and the room id as received.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmAddToRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;

/**
 * 添加到群聊
 * 
 */

public class ChatRmAddToCmdReceive extends CmdServerHelper {

	private Context context;
	
	public ChatRmAddToCmdReceive(Context context, Message message) {
		super(context, message);
	}

	public void receive() {
		ChatRmAddToRspMsg chatRmAddToRspMsg = (ChatRmAddToRspMsg) message.getMessage();
		if(chatRmAddToRspMsg.getStatus() == 1) {
			GroupChatInfoDataProvider dataProvider = new GroupChatInfoDataProvider(mContext);
			// The local insert uses the converted integer id, while the service request carries
			// the original string id.
			dataProvider.insert(StringUtils.chatroomToId(chatRmAddToRspMsg.getRoomId()));
			sendChatRmMemInfoCmd(chatRmAddToRspMsg.getRoomId());
		}
		// The broadcast carries the string room id, not the converted integer, and is sent for
		// failures too.
		Intent intent = new Intent(Consts.Action.CHATROOM_ADDTO);
		intent.putExtra("status", chatRmAddToRspMsg.getStatus());
		intent.putExtra("id", chatRmAddToRspMsg.getRoomId());
		mContext.sendBroadcast(intent);
	}
	
	private void sendChatRmMemInfoCmd(String roomId){
		// The request goes to the service as a SERVICE broadcast, where command 1613 selects the
		// request; nothing is sent from this handler directly.
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 1613);
		intent.putExtra("room_id", roomId);
		mContext.sendBroadcast(intent);
	}
}
