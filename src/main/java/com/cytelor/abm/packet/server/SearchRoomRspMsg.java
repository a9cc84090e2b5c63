/*
 * Carries a long startId, a search key string and a list of RoomInfo objects under command code
 * 1104, set by the constructor; key and roomList are null until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.RoomInfo;

import java.util.List;

/**
 * 房间搜索服务器回复
 */
public class SearchRoomRspMsg extends ResponseMessage {
	private long startId;
	private String key;
	private List<RoomInfo> roomList;

	public SearchRoomRspMsg() {
		setCommand(1104);
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setRoomList(List<RoomInfo> roomList) {
		this.roomList = roomList;
	}
}
