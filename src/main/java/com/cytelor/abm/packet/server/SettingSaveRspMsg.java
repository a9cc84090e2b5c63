/*
 * Carries one status byte under command code 504, set by the constructor; status reads 0 until
 * setStatus runs.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 设置更新服务器回复
 */
public class SettingSaveRspMsg extends ResponseMessage {
	private byte status;

	public SettingSaveRspMsg() {
		setCommand(504);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
