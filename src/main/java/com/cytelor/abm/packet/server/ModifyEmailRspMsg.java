/*
 * Carries a status byte and an email string under command code 517, set in the constructor; email
 * stays null and status 0 until their setters run.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class ModifyEmailRspMsg extends ResponseMessage {
	private byte status;
	private String email;

	public ModifyEmailRspMsg() {
		setCommand(517);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
