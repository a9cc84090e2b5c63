/*
 * Holds a status byte and a user id under command code 418. Both are 0 until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 同意/删除请求添加联系人推送给被邀请人
 */
public class FriendAddPassedRspMsg extends ResponseMessage {
	private byte status;
	private int userId; // 用户id

	public FriendAddPassedRspMsg() {
		setCommand(418);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
