/*
 * Holds a long start id and a SutraInfo list as a ResponseMessage stamped with command 1402; the
 * list is kept by reference, so changes the caller makes show through getSutraList.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.SutraInfo;

import java.util.List;

public class SutraListRspMsg extends ResponseMessage {
	private long startId;
	private List<SutraInfo> sutraList;

	public SutraListRspMsg() {
		setCommand(1402);
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<SutraInfo> getSutraList() {
		return sutraList;
	}

	public void setSutraList(List<SutraInfo> sutraList) {
		this.sutraList = sutraList;
	}
}
