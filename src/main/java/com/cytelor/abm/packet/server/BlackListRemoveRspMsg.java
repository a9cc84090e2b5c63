/*
 * Carries a status byte and a target user id in a response whose constructor passes command code
 * 414 to the inherited setCommand. Both fields stay 0 until their setters run.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 移除黑名单消息
 */
public class BlackListRemoveRspMsg extends ResponseMessage {
	private byte status;
	private int destUserId;

	public BlackListRemoveRspMsg() {
		setCommand(414);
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
