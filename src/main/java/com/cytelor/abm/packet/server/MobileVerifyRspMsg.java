/*
 * Carries one status byte under command code 513, set in the constructor; status reads 0 until
 * set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class MobileVerifyRspMsg extends ResponseMessage {
	private byte status;

	public MobileVerifyRspMsg() {
		setCommand(513);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
