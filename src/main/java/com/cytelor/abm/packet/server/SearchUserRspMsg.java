/*
 * Carries a type byte, a long startId, the search key and a list of UserInfo objects under command
 * code 1102, set by the constructor.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.UserInfo;

import java.util.List;

/**
 * 用户搜索服务器回复
 */
public class SearchUserRspMsg extends ResponseMessage {
	private byte type;
	private long startId;
	private String key;
	/**
	 * The list reference is stored as given, so later changes to it are seen through getUserList;
	 * it is null until set.
	 */
	private List<UserInfo> userList;

	public SearchUserRspMsg() {
		setCommand(1102);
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

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<UserInfo> getUserList() {
		return userList;
	}

	public void setUserList(List<UserInfo> userList) {
		this.userList = userList;
	}
}
