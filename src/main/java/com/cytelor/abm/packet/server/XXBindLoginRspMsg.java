/*
 * Holds a status byte and a string id as a ResponseMessage stamped with command 1506, with no
 * checks on either.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class XXBindLoginRspMsg extends ResponseMessage {
	private byte status;
	private String id;

	public XXBindLoginRspMsg() {
		setCommand(1506);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
