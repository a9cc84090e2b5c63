/*
 * Encodes a group rename request as two length-prefixed strings, each with a one-byte prefix. The
 * roomId comes first and the new name, held in userName, second.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 群聊修改群名称
 * 
 */
public class ChatRmModiInfoReqMsg extends RequestMessage {

	/** 群ID */
	private String roomId;
	/** 群名称 */
	private String userName;

	public ChatRmModiInfoReqMsg(String roomId, String userName) {
		this.roomId = roomId;
		this.userName = userName;
	}

	public byte[] toByteArray() {
		byte[] bChatRmName = ByteConvert.stringToByteArray(userName);
		byte[] bRoomId = ByteConvert.stringToByteArray(roomId);
		byte len_roomId = (byte) bRoomId.length;
		byte len_chatRmName = (byte) bChatRmName.length;
		byte[] data = new byte[1 + bRoomId.length + 1 + bChatRmName.length];
		data[0] = len_roomId;
		ByteUtil.copyArray(data, 1, bRoomId);
		// loc marks the slot just after the room id, where the name's length byte goes. With a
		// 4-byte id, the name length sits at data[5] and the name starts at data[6].
		int loc = 1 + bRoomId.length;
		data[loc] = len_chatRmName;
		loc = loc + 1;
		ByteUtil.copyArray(data, loc, bChatRmName);
		return data;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("name:").append(userName);
		return sb.toString();
	}

}
