/*
 * Adds a status byte to the call id and source user id pair, tagged with command code 209 in the
 * constructor.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 服务器推送连接结果消息
 */
public class CallConnectStatusRspMsg extends ResponseMessage {
	private long callId;
	private int sourceUserId;
	/**
	 * This defaults to 0 when setStatus is never called, so an unset status reads the same as an
	 * explicit 0.
	 */
	private byte status;

	public CallConnectStatusRspMsg() {
		setCommand(209);
	}

	public long getCallId() {
		return callId;
	}

	public void setCallId(long callId) {
		this.callId = callId;
	}

	public int getSourceUserId() {
		return sourceUserId;
	}

	public void setSourceUserId(int sourceUserId) {
		this.sourceUserId = sourceUserId;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
