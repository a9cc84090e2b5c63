/*
 * Carries a destination command, a destination user id and a raw byte payload under command code
 * 302, passed to setCommand by the constructor.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class OppositeSideNonsuportRspMsg extends ResponseMessage {
	private short destCommand;
	private int destUserId;
	/**
	 * Stores the array reference passed in, so later changes to that array show through getData;
	 * it is null until set.
	 */
	private byte[] data;

	public OppositeSideNonsuportRspMsg() {
		setCommand(302);
	}

	public short getDestCommand() {
		return destCommand;
	}

	public void setDestCommand(short destCommand) {
		this.destCommand = destCommand;
	}

	public int getDestUserId() {
		return destUserId;
	}

	public void setDestUserId(int destUserId) {
		this.destUserId = destUserId;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
