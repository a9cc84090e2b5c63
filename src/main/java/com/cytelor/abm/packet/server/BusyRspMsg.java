/*
 * Carries a call id and a source user id in a response tagged with command code 213. Both stay 0
 * until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 服务器推送忙线消息体
 */
public class BusyRspMsg extends ResponseMessage {
	private long callId;
	private int sourceUserId;

	public BusyRspMsg() {
		setCommand(213);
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
}
