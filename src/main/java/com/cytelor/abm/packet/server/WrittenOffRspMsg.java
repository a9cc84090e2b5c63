/*
 * Reply under command 1660 carrying one status byte, set through setStatus and read through
 * getStatus.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class WrittenOffRspMsg extends ResponseMessage{
    
	private byte status;
	
	public WrittenOffRspMsg() {
		setCommand(1660);		
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	
}
