/*
 * Shares web content to favorites by sending the context string's bytes as the whole body, with no
 * length prefix.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;

public class FavoriteWebShareReqMsg extends RequestMessage {
	
	private String context;

	public FavoriteWebShareReqMsg(String context) {
		super();
		this.context = context;
	}

	@Override
	public byte[] toByteArray() {
		// The converter's array is returned as is, without being copied into a new array.
		return ByteConvert.stringToByteArray(context);
	}

	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("context:").append(context);
		return stringBuffer.toString();
	}
	
}
