/*
 * Parses the room logout response: a status byte, a one-byte room id length and the room id. It
 * returns null if the array is too short for either the header or the declared id.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmLogoutRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * CHAT_RM_LOGOUT_RSP
 * 	退出聊天群组响应 
 * <status(1)><room_id_len(1)><room_id(变长)>
 */
public class ChatRmLogoutMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 2)) {
			return null;
		}
		//创建退出聊天群组响应包 
		ChatRmLogoutRspMsg startChatRsp  = new ChatRmLogoutRspMsg();
		//状态
		startChatRsp.setStatus(data[0]);
		//房间id 
		int roomIdLen = abs(data[1]);
		// The length check runs again with the id size added, so an id of length 3 needs 5 bytes.
		if (!dataMinLength(data, roomIdLen + 2)) {
			return null;
		}
		 startChatRsp.setRoomId(ByteConvert.fromByte(data, 2, roomIdLen));
		return startChatRsp;
	}

}
