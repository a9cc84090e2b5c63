/*
 * Holds a status byte and a room id under command code 1604. They default to 0 and null until
 * their setters run.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 修改聊天室信息响应
 */
public class ChatRmModiInfoRspMsg extends ResponseMessage {
	private byte status; // 状态
	private String roomId;

	public ChatRmModiInfoRspMsg() {
		setCommand(1604);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
