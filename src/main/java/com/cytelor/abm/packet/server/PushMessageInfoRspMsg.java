/*
 * Carries a status byte and the string alia under command code 1658, set by the constructor; alia
 * is null until its setter runs.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class PushMessageInfoRspMsg extends ResponseMessage {
	private byte status;
	private String alia;

	public PushMessageInfoRspMsg() {
		setCommand(1658);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getAlia() {
		return alia;
	}

	public void setAlia(String alia) {
		this.alia = alia;
	}
}
