/*
 * A coin total query with no payload, giving an empty byte array and an empty string.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;

/**
 * 查询金币总额
 *
 */
public class CoinQueryReqMsg extends RequestMessage{

	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}
	@Override
	public String toString() {
		return "";
	}
}
