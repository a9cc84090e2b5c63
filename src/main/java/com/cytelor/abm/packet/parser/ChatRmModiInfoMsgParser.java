/*
 * Parses the room info change response: a status byte, a one-byte room id length and the id. It
 * returns null when the array can't hold these fields.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmModiInfoRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * CHAT_RM_MODI_INFO_RSP
 * 修改聊天室信息响应
 * <status(1)><room_id_len(1)><room_id(变长)>
 */
public class ChatRmModiInfoMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 2)) {
			return null;
		}
		//创建群名修改包
		ChatRmModiInfoRspMsg rmModiInfo = new ChatRmModiInfoRspMsg();
		//解析状态
		rmModiInfo.setStatus(data[0]);
		//聊天群组id 
		int roomIdLen = abs(data[1]);
		// The second check adds the id length to the two header bytes, so a 4-byte id needs 6
		// bytes.
		if (!dataMinLength(data, roomIdLen + 2)) {
			return null;
		}
		rmModiInfo.setRoomId(ByteConvert.fromByte(data, 2, roomIdLen));
		return rmModiInfo;
	}

}
