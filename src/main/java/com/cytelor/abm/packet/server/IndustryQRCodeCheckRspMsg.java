/*
 * QR-code check reply under command 1626 holding one int id, which is 0 until setId is called.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class IndustryQRCodeCheckRspMsg extends ResponseMessage {
	private int Id;
	public IndustryQRCodeCheckRspMsg() {
		setCommand(1626);
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	
	
}
