/*
 * Asks for a personal settings sync; the body is empty, so the command number alone makes the
 * request.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;

/**
 * 个人设置同步
 */
public class SettingSyncReqMsg extends RequestMessage {

	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}

	@Override
	public String toString() {
		return "";
	}
}
