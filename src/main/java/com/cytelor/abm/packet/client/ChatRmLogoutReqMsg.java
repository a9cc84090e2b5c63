/*
 * Encodes a request to leave a group chat as the roomId bytes preceded by a single length byte.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 *退出群聊
 * 
 */
public class ChatRmLogoutReqMsg extends RequestMessage {

	/** 群ID **/
	private String roomId;

	public ChatRmLogoutReqMsg(String roomId) {
		this.roomId = roomId;
	}
	
	@Override
	public byte[] toByteArray() {
		byte[] bRoomId = ByteConvert.stringToByteArray(roomId);
		// One signed byte holds the length, so only room ids encoding to at most 127 bytes keep a
		// positive length value.
		byte len_roomId = (byte) bRoomId.length;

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
