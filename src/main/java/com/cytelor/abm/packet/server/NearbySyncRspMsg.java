/*
 * Carries a sex byte, a time, a long startId and a list of UserInfoRspMsg objects under command
 * code 902, which the constructor passes to setCommand.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

import java.util.List;

public class NearbySyncRspMsg extends ResponseMessage {
	private byte sex;
	private long time;
	private long startId;
	/**
	 * Holds the list reference exactly as given to setUserList, not a copy, and stays null until
	 * then; readers should treat null apart from an empty list.
	 */
	private List<UserInfoRspMsg> userList;

	public NearbySyncRspMsg() {
		setCommand(902);
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<UserInfoRspMsg> getUserList() {
		return userList;
	}

	public void setUserList(List<UserInfoRspMsg> userList) {
		this.userList = userList;
	}
}
