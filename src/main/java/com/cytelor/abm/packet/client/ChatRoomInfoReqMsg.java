/*
 * Encodes a group info request: the roomId with a one-byte length, then a two-byte version and a
 * final response byte.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 获取群聊信息
 * 
 */
public class ChatRoomInfoReqMsg extends RequestMessage {

	private String roomId;
	private short version;
	private byte response;

	public ChatRoomInfoReqMsg(String roomId, short version, byte response) {
		super();
		this.roomId = roomId;
		this.version = version;
		this.response = response;
	}

	@Override
	public byte[] toByteArray() {
		byte[] roomIdArray = ByteConvert.stringToByteArray(roomId);
		byte[] versionArray = ByteConvert.shortToByteArray(version);
		// This value, the room id's encoded length, becomes the prefix written to data[0].
		byte versionLength = (byte) roomIdArray.length;
		// The trailing 2 + 1 requires shortToByteArray to return exactly two bytes. The response
		// byte lands at index 3 + the room id length, e.g. index 11 for an 8-byte id.
		byte[] data = new byte[1 + roomIdArray.length + 2 + 1];
		data[0] = versionLength;
		ByteUtil.copyArray(data, 1, roomIdArray);
		ByteUtil.copyArray(data, 1 + roomIdArray.length, versionArray);
		data[2 + 1 + roomIdArray.length] = response;
		return data;
	}

	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(" roomId:").append(roomId).append(" version:")
				.append(version)
				.append(" response:").append(response);
		return stringBuffer.toString();
	}

}
