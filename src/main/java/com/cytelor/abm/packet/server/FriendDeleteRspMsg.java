/*
 * Holds a status byte and a destination user id under command code 408. It has the same field pair
 * as BlackListRemoveRspMsg with a different code.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 删除联系人推送给被邀请人
 */
public class FriendDeleteRspMsg extends ResponseMessage {
	private byte status;
	private int destUserId; // 目的id

	public FriendDeleteRspMsg() {
		setCommand(408);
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
}
