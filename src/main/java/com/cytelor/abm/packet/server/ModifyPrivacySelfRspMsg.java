/*
 * Carries a status byte and a privacy byte under command code 1662, passed to setCommand by the
 * constructor; both read 0 until their setters run, so an unset reply cannot be told apart from
 * explicit zeros.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class ModifyPrivacySelfRspMsg extends ResponseMessage {
	private byte status; // 状态
	private byte privacy; // 是否需要验证

	public ModifyPrivacySelfRspMsg() {
		setCommand(1662);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public byte getPrivacy() {
		return privacy;
	}

	public void setPrivacy(byte privacy) {
		this.privacy = privacy;
	}
}
