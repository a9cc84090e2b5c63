/*
 * Applies an incremental group-chat list from the server. Each ChatRoomInfo is written through
 * GroupChatInfoDataProvider with a member count derived from its comma-separated member ids. Then
 * GROUP_CONTACT_LIST is broadcast with the room count, a flag taken from UserTypes.User, and
 * status true. The broadcast goes out even when the list is empty.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.enumeration.UserTypes;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmContactSyncRspMsg;
import com.cytelor.abm.pojo.ChatRoomInfo;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;

/**
 * 增量同步群聊列表
 * 
 */

public class ChatRmContactSyncCmdReceive extends CmdServerHelper {

	public ChatRmContactSyncCmdReceive(Context context, Message message) {
		super(context, message);
	}

	public void receive() {
		updateChatRoomlist(message);
	}
	
	private void updateChatRoomlist(Message message) {
		// The lock is on this handler instance, so it serializes only calls made through the same
		// object.
		synchronized (this) {
			ChatRmContactSyncRspMsg chatRmContactSyncRspMsg = (ChatRmContactSyncRspMsg) message.getMessage();
			int num = chatRmContactSyncRspMsg.getChatRoomInfosList().size();
			if(num != 0) {
				GroupChatInfoDataProvider dataProvider = new GroupChatInfoDataProvider(mContext);
				int roomId = 0;
				int userNum = 0;
				for(ChatRoomInfo chatRoomInfo : chatRmContactSyncRspMsg.getChatRoomInfosList()) {
					roomId = chatRoomInfo.getChatRoomId();
					// The member count is appearNumber's result plus one; for "11,12,13", with two
					// commas, that gives 3.
					userNum = StringUtils.appearNumber(chatRoomInfo.getMemberId(), ",") + 1;
					// The master id is joined with "" to pass it as a String; each room is written
					// with insert whether or not it already exists.
					dataProvider.insert(roomId, chatRoomInfo.getName()
							, userNum
							, chatRoomInfo.getMemberId()
							, "" +chatRoomInfo.getMasterId()
							, chatRoomInfo.getContacts());
				}
			}
			// num is the list size, not the number of rows written, and status is always true on
			// this path.
			notifyUpdateOver(num, UserTypes.User.getValue(), true);
		}
	}
	
	private void notifyUpdateOver(int num, byte flag, boolean status) {
		Intent intent = new Intent(Consts.Action.GROUP_CONTACT_LIST);
		intent.putExtra("num", num);
		intent.putExtra("status", status);
		intent.putExtra("flag", flag);
		mContext.sendBroadcast(intent);
	}
}
