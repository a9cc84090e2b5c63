/*
 * Parses the chat room creation response into a ChatRmCreateRspMsg: a status byte, a one-byte room
 * id length, then the id bytes. It returns null whenever the array is shorter than the fields it
 * declares.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmCreateRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * 
 * D_CHAT_RM_CREATE_RSP
 * 创建聊天群响应
 * <status(1)><room_id_len(1)><room_id(变长)>
 * 
 */
public class ChatRmCreateMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 2)) {
			return null;
		}
		//创建响应包
		ChatRmCreateRspMsg rmCreateRsp = new ChatRmCreateRspMsg();
		//状态 
		rmCreateRsp.setStatus(data[0]);
		//房间id 
		int roomIdLen = abs(data[1]);
		// The check is redone now that the id length is known; a length of 5 needs 7 bytes:
		// status, length byte and the id.
		if (!dataMinLength(data, roomIdLen + 2)) {
			return null;
		}
		rmCreateRsp.setRoomId(ByteConvert.fromByte(data, 2, roomIdLen));
		return rmCreateRsp;
	}

}
