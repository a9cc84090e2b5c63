/*
 * Carries a room id, a master id and a master name under command code 715, set by the constructor.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 房间踢人服务器回复
 */
public class RoomKickOutRspMsg extends ResponseMessage {
	private int roomId;
	/**
	 * An int here, unlike the String masterId in RoomInfoRspMsg.
	 */
	private int masterId;
	private String masterName;

	public RoomKickOutRspMsg() {
		setCommand(715);
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setMasterId(int masterId) {
		this.masterId = masterId;
	}

	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}
}
