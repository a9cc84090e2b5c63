/*
 * Holds a status byte and a room id string under command code 1610. The room id stays null if it
 * is never set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 创建聊天群响应
 */
public class ChatRmCreateRspMsg extends ResponseMessage {
	private byte status; // 状态
	private String roomId;

	public ChatRmCreateRspMsg() {
		setCommand(1610);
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
