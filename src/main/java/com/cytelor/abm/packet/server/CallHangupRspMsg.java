/*
 * Carries a call id and a source user id under command code 211. Both fields are 0 until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 服务器对挂断信令的回复消息体
 */
public class CallHangupRspMsg extends ResponseMessage {
	private long callId;
	private int sourceUserId;

	public CallHangupRspMsg() {
		setCommand(211);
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
