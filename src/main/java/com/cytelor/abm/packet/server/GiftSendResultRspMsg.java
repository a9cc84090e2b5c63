/*
 * Holds a status byte, a user id, a gift id and a local id under command code 803.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class GiftSendResultRspMsg extends ResponseMessage {
	private byte status;
	private int userId;
	/**
	 * This has a setter but no getter in this class.
	 */
	private int giftId;
	/**
	 * A long that is stored exactly as given, 0 until set.
	 */
	private long localId;

	public GiftSendResultRspMsg() {
		setCommand(803);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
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
