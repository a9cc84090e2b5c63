/*
 * Carries one status byte under command code 7, set in the constructor; status reads 0 until
 * setStatus runs.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class MobileFindPasswordRspMsg extends ResponseMessage {
	private byte status;

	public MobileFindPasswordRspMsg() {
		setCommand(7);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
