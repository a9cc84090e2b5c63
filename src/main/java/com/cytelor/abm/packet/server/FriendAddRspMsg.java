/*
 * Holds a status byte, a destination user id, an account type byte and an account string under
 * command code 406.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 请求加X联系人响应
 */
public class FriendAddRspMsg extends ResponseMessage {
	private byte status; // 状态
	private int destUserId; // 目标id
	/**
	 * This has a setter but no getter in this class.
	 */
	private byte accountType; // 账户类型
	/**
	 * Null until set, and stored as given without checks against accountType.
	 */
	private String account;

	public FriendAddRspMsg() {
		setCommand(406);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getDestUserId() {
		return destUserId;
	}

	public void setDestUserId(int destUserId) {
		this.destUserId = destUserId;
	}

	public void setAccountType(byte accountType) {
		this.accountType = accountType;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
