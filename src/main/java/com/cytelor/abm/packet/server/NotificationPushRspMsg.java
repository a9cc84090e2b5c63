/*
 * Carries a type byte and a content string under command code 1201, set in the constructor; type
 * reads 0 and content null until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 通知推送
 */
public class NotificationPushRspMsg extends ResponseMessage {
	private byte type;
	private String content;

	public NotificationPushRspMsg() {
		setCommand(1201);
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
