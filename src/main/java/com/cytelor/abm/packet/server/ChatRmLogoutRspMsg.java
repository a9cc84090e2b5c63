/*
 * Holds a status byte and a room id under command code 1608, the same field pair as the create and
 * invite replies.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 退出聊天群组响应
 */
public class ChatRmLogoutRspMsg extends ResponseMessage {
	private byte status; // 状态
	private String roomId;

	public ChatRmLogoutRspMsg() {
		setCommand(1608);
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
