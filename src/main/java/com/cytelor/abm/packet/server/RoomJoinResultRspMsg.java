/*
 * Carries the result of joining a room under command code 702, set by the constructor: room id,
 * status byte, act status byte and a live URL.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 加入房间服务器回复
 */
public class RoomJoinResultRspMsg extends ResponseMessage {
	private int roomId;
	private byte status;
	private byte actStatus;
	/**
	 * Null until setLiveUrl runs; nothing here ties its presence to status or actStatus.
	 */
	private String liveUrl;

	public RoomJoinResultRspMsg() {
		setCommand(702);
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public byte getActStatus() {
		return actStatus;
	}

	public void setActStatus(byte actStatus) {
		this.actStatus = actStatus;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}
}
