/*
 * Asks for a gift category sync; the body is empty, so the command number alone makes the request.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;

/**
 * 礼物分类同步
 */
public class GiftsMenuReqMsg extends RequestMessage {

	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}

	@Override
	public String toString() {
		return "";
	}
}
