/*
 * Sends a room exit request whose body is only the encoded room id.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 退出房间
 */
public class RoomExitReqMsg extends RequestMessage {
	private int roomId;

	public RoomExitReqMsg(int roomId) {
		this.roomId = roomId;
	}

	@Override
	public byte[] toByteArray() {
		byte[] roomIdBytes = ByteConvert.intToByteArray(roomId);
		// The copy goes into an array of the same length, so the bytes stay exactly as encoded.
		byte[] dest = new byte[roomIdBytes.length];
		ByteUtil.copyArray(dest, 0, roomIdBytes);
		return dest;
	}
	@Override
	public String toString() {
		return new StringBuffer().append(" roomId:").append(roomId).toString();
	}

}
