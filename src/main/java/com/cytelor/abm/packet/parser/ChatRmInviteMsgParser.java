/*
 * Parses the invite response, which has the status, one-byte room id length and room id layout of
 * the create and logout responses, and returns null when the array is shorter than declared.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmInviteRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * CHAT_RM_INVITE_RSP
 *
 * 邀请好友返回
 * <status(1)><room_id_len(1)><room_id(变长)>
 */
public class ChatRmInviteMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 2)) {
			return null;
		}
		//创建邀请返回包 
		ChatRmInviteRspMsg inviteRsp = new ChatRmInviteRspMsg();
		//状态
		inviteRsp.setStatus(data[0]);
		//房间id
		int roomIdLen = abs(data[1]);
		// With the length known, the array must hold the two header bytes plus the id, for example
		// 8 bytes for a 6-byte id.
		if (!dataMinLength(data, roomIdLen + 2)) {
			return null;
		}
		inviteRsp.setRoomId(ByteConvert.fromByte(data, 2, roomIdLen));
		return inviteRsp;
	}

}
