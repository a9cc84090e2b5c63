/*
 * Bind-list reply under command 1502, pairing a status byte with a list of BindInfo entries.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.BindInfo;

import java.util.List;

public class XXBindListRspMsg extends ResponseMessage {

	private byte status;
	private List<BindInfo> bindList;
	
	public XXBindListRspMsg(){
		
		setCommand(1502);
	}
	
	/**
	 * Returns the stored list reference, which is null until setBindInfoList is called.
	 */
	public List<BindInfo> getBindInfoList() {
		return bindList;
	}

	public void setBindInfoList(List<BindInfo> bindList) {
		this.bindList = bindList;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
