/*
 * Holds a status byte and a room id under command code 1612. It has the same field pair as
 * ChatRmCreateRspMsg with a different code.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 邀请好友返回
 */
public class ChatRmInviteRspMsg extends ResponseMessage {
	private byte status; // 状态
	private String roomId;

	public ChatRmInviteRspMsg() {
		setCommand(1612);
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
