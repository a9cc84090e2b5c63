/*
 * Carries a status byte, a room id and an avatar URL under command code 708, set by the
 * constructor; avatarUrl is null and the numbers 0 until their setters run.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 房间logo设置服务器回复
 */
public class RoomLogoSettingRspMsg extends ResponseMessage {
	private byte status;
	private int roomId;
	private String avatarUrl;

	public RoomLogoSettingRspMsg() {
		setCommand(708);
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

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
