/*
 * Carries a starting id and a list of UserInfo under command code 404, the same shape as
 * BlacklistSyncRspMsg.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.UserInfo;

import java.util.List;

/**
 * 关注我的用户用户信息列表推送消息
 */
public class FansSyncRspMsg extends ResponseMessage {
	private long startId;
	/**
	 * Kept by reference and not copied, and null until setUserList runs.
	 */
	private List<UserInfo> userList;

	public FansSyncRspMsg() {
		setCommand(404);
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
