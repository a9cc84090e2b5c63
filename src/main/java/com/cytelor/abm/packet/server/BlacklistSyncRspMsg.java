/*
 * Holds a starting id and a list of UserInfo entries in a response tagged with command code 410 at
 * construction.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.UserInfo;

import java.util.List;

/**
 * 黑名单同步消息,服务器转发的消息体
 */
public class BlacklistSyncRspMsg extends ResponseMessage {
	private long startId;
	/**
	 * This is null until setUserList is called. The caller's list is kept by reference, so later
	 * changes to it show through getUserList.
	 */
	private List<UserInfo> userList;

	public BlacklistSyncRspMsg() {
		setCommand(410);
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
