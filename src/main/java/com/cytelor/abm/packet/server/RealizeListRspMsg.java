/*
 * Carries a long startId and a list of ShareInfo objects under command code 1323, passed to
 * setCommand in the constructor.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.ShareInfo;

import java.util.List;

public class RealizeListRspMsg extends ResponseMessage {
	private long startId;
	/**
	 * Stored by reference as handed to setRealizeList, not copied, and null until that call.
	 */
	private List<ShareInfo> realizeList;

	public RealizeListRspMsg() {
		setCommand(1323);
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<ShareInfo> getRealizeList() {
		return realizeList;
	}

	public void setRealizeList(List<ShareInfo> realizeList) {
		this.realizeList = realizeList;
	}
}
