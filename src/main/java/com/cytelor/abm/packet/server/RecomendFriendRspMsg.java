/*
 * Carries an int startId and a list of UserInfo objects under command code 1638, set in the
 * constructor.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.UserInfo;

import java.util.List;

public class RecomendFriendRspMsg extends ResponseMessage {
	/**
	 * An int here, unlike the long startId in the other list replies, so values past 2147483647
	 * cannot be held.
	 */
	private int startId;
	private List<UserInfo> userList;

	public RecomendFriendRspMsg() {
		setCommand(1638);
	}

	public int getStartId() {
		return startId;
	}

	public void setStartId(int startId) {
		this.startId = startId;
	}

	public List<UserInfo> getUserList() {
		return userList;
	}

	public void setUserList(List<UserInfo> userList) {
		this.userList = userList;
	}
}
