/*
 * Returns a flag byte, a starting id and a list of RoomInfo entries under command code 1006.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.RoomInfo;

import java.util.List;

/**
 * 频道直播间列表服务器回复
 */
public class ChannelRoomRspMsg extends ResponseMessage {
	private byte flag;
	private long startId;
	/**
	 * This is null until set and kept by reference, so callers of getRoomList must handle null and
	 * will see later changes to the passed list.
	 */
	private List<RoomInfo> roomList;

	public ChannelRoomRspMsg() {
		setCommand(1006);
	}

	public byte getFlag() {
		return flag;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<RoomInfo> getRoomList() {
		return roomList;
	}

	public void setRoomList(List<RoomInfo> roomList) {
		this.roomList = roomList;
	}
}
