/*
 * Holds a call id, a call type, a source user id and name, a time value and two stream URLs under
 * command code 203.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 服务器推送铃声信令消息
 */
public class CallRingRspMsg extends ResponseMessage {
	/**
	 * All seven fields have setters but no getters in this class. They default to 0 or null until
	 * set.
	 */
	private long callId;
	private byte callType;
	private int sourceUserId;
	private long time;
	private String sourceName;
	private String pushStreamUrl;
	private String liveStreamUrl;

	public CallRingRspMsg() {
		setCommand(203);
	}

	public void setCallId(long callId) {
		this.callId = callId;
	}

	public void setCallType(byte callType) {
		this.callType = callType;
	}

	public void setSourceUserId(int sourceUserId) {
		this.sourceUserId = sourceUserId;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setPushStreamUrl(String pushStreamUrl) {
		this.pushStreamUrl = pushStreamUrl;
	}

	public void setLiveStreamUrl(String liveStreamUrl) {
		this.liveStreamUrl = liveStreamUrl;
	}
}
