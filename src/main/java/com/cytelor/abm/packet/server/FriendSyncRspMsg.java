/*
 * Holds a type byte, a starting id and a UserInfo list under command code 402. This is the shape
 * of FansSyncRspMsg with a type field added.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.UserInfo;

import java.util.List;

public class FriendSyncRspMsg extends ResponseMessage {
	private byte type;
	private long startId;
	/**
	 * Kept by reference and null until set, so readers must handle a null list.
	 */
	private List<UserInfo> userList;

	public FriendSyncRspMsg() {
		setCommand(402);
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<UserInfo> getUserList() {
		return userList;
	}

	public void setUserList(List<UserInfo> userList) {
		this.userList = userList;
	}
}
