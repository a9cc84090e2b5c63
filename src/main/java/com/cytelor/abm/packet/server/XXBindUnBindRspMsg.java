/*
 * Holds a status byte and a string id under command 1508, the same shape as XXBindLoginRspMsg but
 * with a different command number.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 绑定解绑回包消息
 */
public class XXBindUnBindRspMsg extends ResponseMessage {
	private byte status;
	private String id;

	public XXBindUnBindRspMsg() {
		setCommand(1508);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
