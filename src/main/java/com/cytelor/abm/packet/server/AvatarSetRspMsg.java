/*
 * Holds the server's reply to an avatar change: a status byte, the avatar type and the resulting
 * avatar address. The constructor sets command 502 on every instance, so a parser need not set it.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 服务器对头像设置的回复消息体
 */
public class AvatarSetRspMsg extends ResponseMessage {
	private byte status;
	private byte type;
	private String avatar;

	public AvatarSetRspMsg() {
		setCommand(502);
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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
