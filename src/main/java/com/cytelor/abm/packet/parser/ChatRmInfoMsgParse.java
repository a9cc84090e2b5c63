/*
 * Decodes the room info response field by field, with the offset pos moving past each one in wire
 * order. Every length-prefixed field is checked against the array before it is read, and null is
 * returned as soon as data runs short. Each check also reserves the fixed-size field that comes
 * next, so that field can be read without its own check.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmInfoRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * CHAT_RM_INFO_RSP
 * 获取聊天群组信息响应 
 * <room_id_len(1)><room_id(变长)><version(u16)><name_len(1)><name(变长)>
 * <mem_len(u16)><mem(变长)><master_id_len(u16)><master_id(变长)><is_contact(4)>
 */
public class ChatRmInfoMsgParse extends AbstractMsgParser {

	private static final int MIN_LEN = 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		//创建聊天群组响应包 
		ChatRmInfoRspMsg rmInfoRsp = new ChatRmInfoRspMsg();
		//房间id长度 
		int roomIdLen = abs(data[0]);
		// For a room id length of 4, the id fills indexes 1 to 4 and the version starts at index
		// 5.
		if (!dataMinLength(data, 1 + roomIdLen)) {
			return null;
		}
		rmInfoRsp.setRoomId(ByteConvert.fromByte(data, 1, roomIdLen));
		int pos = 1 + roomIdLen;
		// The 3 covers the two-byte version plus the one-byte name length that follows it.
		if (!dataMinLength(data, pos + 3)) {
			return null;
		}
		//version
		rmInfoRsp.setVersion(ByteConvert.byteArrayToShort(data, pos));
		pos += 2;
		//房间名称长度 
		int nameLen = abs(data[pos]);
		pos += 1;
		//长度校验包含定长部分
		if (!dataMinLength(data, pos + nameLen + 2)) {
			return null;
		}
		rmInfoRsp.setName(ByteConvert.fromByte(data, pos, nameLen));
		pos += nameLen;
		//成员
		int memberLen = ByteConvert.byteArrayToShort(data, pos) & 0xFFFF;
		pos += 2;
		// The trailing 2 reserves the master id length field after the member bytes.
		if (!dataMinLength(data, pos + memberLen + 2)) {
			return null;
		}
		rmInfoRsp.setMember(ByteConvert.fromByte(data, pos, memberLen));
		pos += memberLen;
		//群主 id
		int masterIdLen = ByteConvert.byteArrayToShort(data, pos) & 0xFFFF;
		pos += 2;
		// The 4 reserves the is_contact int that ends the packet.
		if (!dataMinLength(data, pos + masterIdLen + 4)) {
			return null;
		}
		rmInfoRsp.setMasterId(ByteConvert.fromByte(data, pos, masterIdLen));
		pos += masterIdLen;
		//是否已经是通讯录小伙伴
		rmInfoRsp.setIsContacat(ByteConvert.byteArrayToInt(data, pos));
		return rmInfoRsp;
	}

}
