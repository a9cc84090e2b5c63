/*
 * Carries a call id and a source user id under command code 207. It has the same two fields as
 * BusyRspMsg and CallHangupRspMsg and differs only in its code.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 服务器对接听信令的回复消息体
 */
public class CallAcceptRspMsg extends ResponseMessage {
	private long callId;
	private int sourceUserId;

	public CallAcceptRspMsg() {
		setCommand(207);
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
