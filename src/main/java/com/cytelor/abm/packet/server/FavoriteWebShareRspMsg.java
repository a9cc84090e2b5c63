/*
 * Reply under command 1656 carrying a single status byte, set through setStatus and read through
 * getStatus.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class FavoriteWebShareRspMsg extends ResponseMessage{
    
	private byte status;
	
	public FavoriteWebShareRspMsg() {
		setCommand(1656);		
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	
}
