/*
 * Reply to a bind request with a status byte, the account type and its id string; the constructor
 * sets command 26 on every instance.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 服务器绑定信息回复消息
 */
public class BindRspMsg extends ResponseMessage {
	private byte status;
	private byte type;
	private String id;

	public BindRspMsg() {
		setCommand(26);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
