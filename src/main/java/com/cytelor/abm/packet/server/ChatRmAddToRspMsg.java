/*
 * Holds a status byte and a room id string under command code 1606. Room ids here are strings,
 * unlike the int user ids in the call messages.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 服务器对自定义加入聊天室的回复消息体
 */
public class ChatRmAddToRspMsg extends ResponseMessage {
	private byte status;
	private String roomId;

	public ChatRmAddToRspMsg() {
		setCommand(1606);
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
