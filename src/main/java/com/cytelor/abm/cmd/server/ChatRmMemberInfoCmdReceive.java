/*
 * Updates cached names and avatars for chat-room members. For each user in the reply, the display
 * name and avatar are written through insertBaseInfoForRoom, but only when UserDataProvider
 * already has that user.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmMemberInfoRspMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;

/**
 * 群聊成员信息
 * 
 */

public class ChatRmMemberInfoCmdReceive extends CmdServerHelper {

	public ChatRmMemberInfoCmdReceive(Context context, Message message) {
		super(context, message);
	}

	public void receive() {
		ChatRmMemberInfoRspMsg chatRmMemberInfoRspMsg = (ChatRmMemberInfoRspMsg) message.getMessage();
		UserDataProvider dataProvider = new UserDataProvider(mContext);
		for(UserInfo userInfo : chatRmMemberInfoRspMsg.getRoomMemberList()) {
			// Members with no local user row are skipped, so no call is made for them.
			if(dataProvider.find(userInfo.getUserId()) != null) {
				// The name stored is CommonUtil.displayName of the received UserInfo, not of the
				// stored row.
				dataProvider.insertBaseInfoForRoom(userInfo.getUserId()
						, CommonUtil.displayName(userInfo)
						, userInfo.getAvatar());
			}
		}
	}
}
