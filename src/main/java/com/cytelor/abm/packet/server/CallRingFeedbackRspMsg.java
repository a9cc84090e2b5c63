/*
 * Carries a call id, a source user id and two stream URL strings under command code 205.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 服务器推送铃声反馈消息
 */
public class CallRingFeedbackRspMsg extends ResponseMessage {
	private long callId;
	private int sourceUserId;
	/**
	 * Both URL fields start null, and the getters return whatever was last set, null included. No
	 * format check is made on either string.
	 */
	private String pushStreamUrl;
	private String liveStreamUrl;

	public CallRingFeedbackRspMsg() {
		setCommand(205);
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

	public String getPushStreamUrl() {
		return pushStreamUrl;
	}

	public void setPushStreamUrl(String pushStreamUrl) {
		this.pushStreamUrl = pushStreamUrl;
	}

	public String getLiveStreamUrl() {
		return liveStreamUrl;
	}

	public void setLiveStreamUrl(String liveStreamUrl) {
		this.liveStreamUrl = liveStreamUrl;
	}
}
