/*
 * Holds a room id and a list of UserInfo members under command code 1614.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.UserInfo;

import java.util.List;

/**
 * 获取聊天群组成员信息响应
 */
public class ChatRmMemberInfoRspMsg extends ResponseMessage {
	/**
	 * This can only be set in this class; only the member list has a getter.
	 */
	private String roomId;
	/**
	 * Kept by reference, and null until set.
	 */
	private List<UserInfo> roomMemberList;

	public ChatRmMemberInfoRspMsg() {
		setCommand(1614);
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public List<UserInfo> getRoomMemberList() {
		return roomMemberList;
	}

	public void setRoomMemberList(List<UserInfo> roomMemberList) {
		this.roomMemberList = roomMemberList;
	}
}
