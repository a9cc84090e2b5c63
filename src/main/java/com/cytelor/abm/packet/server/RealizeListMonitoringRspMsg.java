/*
 * Carries a single int shareId under command code 1325, set by the constructor; it reads 0 until
 * set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class RealizeListMonitoringRspMsg extends ResponseMessage {
	private int shareId;

	public RealizeListMonitoringRspMsg() {
		setCommand(1325);
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}
}
