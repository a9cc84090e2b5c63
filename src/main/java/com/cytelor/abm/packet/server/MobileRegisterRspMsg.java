/*
 * Mobile registration reply under command 1646, carrying only a status byte left at 0 until
 * setStatus runs.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class MobileRegisterRspMsg extends ResponseMessage {
	private byte status;

	public MobileRegisterRspMsg() {
		setCommand(1646);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
