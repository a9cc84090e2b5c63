/*
 * Sends a request with an empty body; toByteArray and toString both return empty values.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;

public class ClassificationReqMsg extends RequestMessage{

	@Override
	public byte[] toByteArray() {
		
		return new byte[0];
	}
	
	@Override
	public String toString() {
		
		return "";
	}
}
