/*
 * Holds a status byte and a BindInfo object under command 1504; bind is kept by reference and is
 * null until setBind runs.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.BindInfo;

public class XXBindRspMsg extends ResponseMessage {
	private byte status;
	private BindInfo bind;

	public XXBindRspMsg() {
		setCommand(1504);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public BindInfo getBind() {
		return bind;
	}

	public void setBind(BindInfo bind) {
		this.bind = bind;
	}
}
