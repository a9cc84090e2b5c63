/*
 * Holds an invitation reply under command 1620: the room id, a contact flag byte and a status
 * byte, filled through setters and read back through the matching getters.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 邀请回包
 *
 */
public class ChatRmAddContactRspMsg extends ResponseMessage {
	private String roomId;
	private byte isConatact;
	private byte status;

	public ChatRmAddContactRspMsg() {
		setCommand(1620);
	}

	public byte getIsConatact() {
		return isConatact;
	}

	public void setIsConatact(byte isConatact) {
		this.isConatact = isConatact;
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
