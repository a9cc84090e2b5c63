/*
 * Carries a list of RoomInfo objects under command code 719, set by the constructor; the list is
 * null until setRoomList runs.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.RoomInfo;

import java.util.List;

public class RoomActStatusRspMsg extends ResponseMessage {
	private List<RoomInfo> roomList;

	public RoomActStatusRspMsg() {
		setCommand(719);
	}

	public List<RoomInfo> getRoomList() {
		return roomList;
	}

	public void setRoomList(List<RoomInfo> roomList) {
		this.roomList = roomList;
	}
}
