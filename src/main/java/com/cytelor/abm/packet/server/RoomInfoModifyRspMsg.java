/*
 * Carries a status byte and a room id under command code 710, set by the constructor; both read 0
 * until their setters run.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 房间信息更新服务器回复
 */
public class RoomInfoModifyRspMsg extends ResponseMessage {
	private byte status;
	private int roomId;

	public RoomInfoModifyRspMsg() {
		setCommand(710);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
}
