/*
 * Refreshes one group chat's local record from the server. It converts the room id, derives the
 * member count from the comma-separated member list, and compares the reply with the stored row.
 * The row is rewritten, and NOTIFICATION broadcast, only when the room is unknown or a compared
 * value differs. An unchanged room causes no write and no broadcast.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmInfoRspMsg;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;

/**
 * 群聊信息
 * 
 */

public class ChatRmInfoCmdReceive extends CmdServerHelper {

	public ChatRmInfoCmdReceive(Context context, Message message) {
		super(context, message);
	}

	public void receive() {
		ChatRmInfoRspMsg chatRmInfoRspMsg = (ChatRmInfoRspMsg) message.getMessage();
		GroupChatInfoDataProvider dataProvider = new GroupChatInfoDataProvider(mContext);
		int roomId = StringUtils.chatroomToId(chatRmInfoRspMsg.getRoomId());
		// The count is appearNumber's result plus one; for "5,6" that gives 1 + 1 = 2.
		int userNum = StringUtils.appearNumber(chatRmInfoRspMsg.getMember(), ",") + 1;
		GroupChatInfo groupChatInfo = dataProvider.find(roomId);
		// For an unknown room isContacts stays 0; otherwise the provider's boolean becomes 1 or 0
		// to match getIsContacat.
		int isContacts = 0;
		if(groupChatInfo != null) {
			isContacts = dataProvider.isContacts(roomId) ? 1 : 0;
		}
		if(groupChatInfo == null
				|| !chatRmInfoRspMsg.getName().equals(groupChatInfo.getRoomName())
				|| !chatRmInfoRspMsg.getMember().equals(groupChatInfo.getMasterId())
				|| chatRmInfoRspMsg.getIsContacat() != isContacts) {

			// insert is used for both new and existing rooms, so the reply's values replace what
			// was stored.
			dataProvider.insert(roomId
					, chatRmInfoRspMsg.getName()
					, userNum
					, chatRmInfoRspMsg.getMember()
					, chatRmInfoRspMsg.getMasterId()
					, chatRmInfoRspMsg.getIsContacat());
			mContext.sendBroadcast(new Intent(Consts.Action.NOTIFICATION));
		}
	}
}
