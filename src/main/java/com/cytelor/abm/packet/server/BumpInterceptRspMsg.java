/*
 * Carries a user id with type and event bytes in a response tagged with command code 305. Each
 * field is a plain mutable value that is 0 until its setter runs.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 推送离线拦截通知消息
 */
public class BumpInterceptRspMsg extends ResponseMessage {
	private int userId;
	private byte type;
	private byte event;

	public BumpInterceptRspMsg() {
		setCommand(305);
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getEvent() {
		return event;
	}

	public void setEvent(byte event) {
		this.event = event;
	}
}
