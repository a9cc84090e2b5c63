/*
 * Encodes a room info query as the room id, then a short version, then a single response byte.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 房间信息请求命令
 */
public class RoomInfoReqMsg extends RequestMessage {
	private int roomId;
	private short version;
	private byte response;

	public RoomInfoReqMsg(int roomId, short version, byte response) {
		this.roomId = roomId;
		this.version = version;
		this.response = response;
	}

	@Override
	public byte[] toByteArray() {
		byte[] roomIdBytes = ByteConvert.intToByteArray(this.roomId);
		// The size is the room id bytes, plus 2 for the short version, plus 1 for the response
		// byte. The response sits at offset roomIdBytes.length + 2, directly after the version.
		byte[] dest = new byte[roomIdBytes.length + 2 + 1];

		ByteUtil.copyArray(dest, 0, roomIdBytes);
		ByteUtil.copyArray(dest, 0 + roomIdBytes.length, ByteConvert.shortToByteArray(this.version));
		dest[0 + roomIdBytes.length + 2] = this.response;

		return dest;
	}

	@Override
	public String toString() {
		return new StringBuffer().append(" roomId:").append(roomId).append(" version:").append(version).append(" response:")
				.append(response).toString();
	}

}
