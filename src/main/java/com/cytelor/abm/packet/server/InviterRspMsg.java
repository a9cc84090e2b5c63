/*
 * Holds a status byte and an inviter user id under command code 527. Both are 0 until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class InviterRspMsg extends ResponseMessage {
	private byte status;
	private int inviterId;

	public InviterRspMsg() {
		setCommand(527);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getInviterId() {
		return inviterId;
	}

	public void setInviterId(int inviterId) {
		this.inviterId = inviterId;
	}
}
