/*
 * Carries one status byte under command code 508, set in the constructor; status reads 0 until
 * set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class ModifyPasswordRspMsg extends ResponseMessage {
	private byte status;

	public ModifyPasswordRspMsg() {
		setCommand(508);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
