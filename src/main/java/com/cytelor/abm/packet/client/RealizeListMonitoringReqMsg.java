/*
 * Sends a request whose body is always empty, so toByteArray returns a zero-length array.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;

/**
 * 实现列表推送监听命令
 */
public class RealizeListMonitoringReqMsg extends RequestMessage {
	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}

	@Override
	public String toString() {
		return "";
	}
	
}
