/*
 * Holds a single status byte under command code 9, which is 0 until setStatus is called.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 确认取回密码邮箱响应
 */
public class EmailFindPasswordRspMsg extends ResponseMessage {
	private byte status;

	public EmailFindPasswordRspMsg() {
		setCommand(9);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
