/*
 * Carries a room id, a long startId and a list of UserInfo objects under command code 714, set by
 * the constructor.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.UserInfo;

import java.util.List;

/**
 * 房间成员列表服务器回复
 */
public class RoomMemberRspMsg extends ResponseMessage {
	private int roomId;
	private long startId;
	/**
	 * Stored by reference as passed to setRoomMemberList and null before that call.
	 */
	private List<UserInfo> roomMemberList;

	public RoomMemberRspMsg() {
		setCommand(714);
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<UserInfo> getRoomMemberList() {
		return roomMemberList;
	}

	public void setRoomMemberList(List<UserInfo> roomMemberList) {
		this.roomMemberList = roomMemberList;
	}
}
