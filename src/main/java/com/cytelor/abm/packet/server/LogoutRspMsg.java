/*
 * Logout reply holding one status byte; its constructor calls setCommand with code 11, and status
 * reads 0 until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class LogoutRspMsg extends ResponseMessage {
	private byte status; // 状态

	public LogoutRspMsg() {
		setCommand(11);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
