/*
 * Carries a status byte and a share id under command code 1306, set by the constructor; both read
 * 0 until their setters run.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class ShareDeleteRspMsg extends ResponseMessage {
	private byte status;
	private int shareId;

	public ShareDeleteRspMsg() {
		setCommand(1306);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}
}
