/*
 * Holds a type byte and a description string under command code 15. They default to 0 and null
 * until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 强制退出消息
 */
public class ForceExitRspMsg extends ResponseMessage {
	private byte type; // 消息类型
	private String description; // 描述

	public ForceExitRspMsg() {
		setCommand(15);
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
