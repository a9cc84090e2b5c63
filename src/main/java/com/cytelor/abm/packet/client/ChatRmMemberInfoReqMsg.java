/*
 * Encodes a request for a group's member information as one length byte followed by the roomId
 * bytes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 获取群聊成员信息
 * 
 */
public class ChatRmMemberInfoReqMsg extends RequestMessage {
	
	private String roomId;

	public ChatRmMemberInfoReqMsg(String roomId) {
		this.roomId = roomId;
	}
	
	@Override
	public byte[] toByteArray() {
		byte[] bRoomId = ByteConvert.stringToByteArray(roomId);
		byte len_roomId = (byte) bRoomId.length;

		// The body is one length byte plus the id itself. An id encoding to 6 bytes gives a 7-byte
		// body with data[0] = 6.
		byte[] data = new byte[1 + bRoomId.length];
		data[0] = len_roomId;
		ByteUtil.copyArray(data, 1, bRoomId);
		return data;
	}
	

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("roomId:").append(roomId);
		return sb.toString();
	}


}
