/*
 * Reply to adding a user to the blacklist: a status byte and the target user id, with command 412
 * set at construction.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 添加黑名单消息,服务器回复的消息体
 */
public class BlackListAddRspMsg extends ResponseMessage {
	private byte status;
	private int destUserId;

	public BlackListAddRspMsg() {
		setCommand(412);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getDestUserId() {
		return destUserId;
	}

	public void setDestUserId(int destUserId) {
		this.destUserId = destUserId;
	}
}
