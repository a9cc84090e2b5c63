/*
 * Applies the server's reply to adding a group chat to contacts or removing it. On status 1 the
 * local room row's contact flag is set to the returned value. In every case a CHANG_CHATRM_CONTACT
 * broadcast carries the integer room id, flag and status.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmAddContactRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;

/**
 * 将群聊加入/移出通讯录
 * 
 */
public class ChatRmAddContactCmdReceive extends CmdServerHelper {

	public ChatRmAddContactCmdReceive(Context context, Message message) {
		super(context, message);
	}

	public void receive() {
		ChatRmAddContactRspMsg chatRmAddContactRspMsg = (ChatRmAddContactRspMsg) message.getMessage();
		// The server's string room id is converted to the integer id used by the local table and
		// the broadcast.
		int roomId = StringUtils.chatroomToId(chatRmAddContactRspMsg.getRoomId());
		byte flag = chatRmAddContactRspMsg.getIsConatact();
		if(chatRmAddContactRspMsg.getStatus() == 1) {
			new GroupChatInfoDataProvider(mContext).updateContact(roomId, flag);
		}
		// The broadcast is sent for every status, so listeners must check status before assuming
		// the change was made.
		Intent intent = new Intent(Consts.Action.CHANG_CHATRM_CONTACT);
		intent.putExtra("room_id", roomId);
		intent.putExtra("flag", chatRmAddContactRspMsg.getIsConatact());
		intent.putExtra("status", chatRmAddContactRspMsg.getStatus());
		mContext.sendBroadcast(intent);
	}
}
