/*
 * Asks for a gift box sync; the body is empty, so the command number alone makes the request.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;

/**
 * 礼物盒同步
 */
public class GiftBoxReqMsg extends RequestMessage {

	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}

	@Override
	public String toString() {
		return "";
	}
}
