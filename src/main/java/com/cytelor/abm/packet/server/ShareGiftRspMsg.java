/*
 * Carries a status byte, a share id, a gift id and a long local id as a ResponseMessage; the
 * constructor stamps command 822 on it, and each field stays at zero until its setter runs.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class ShareGiftRspMsg extends ResponseMessage {
	private byte status;
	private int shareId;
	private int giftId;
	private long localId;

	public ShareGiftRspMsg() {
		setCommand(822);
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

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}
}
