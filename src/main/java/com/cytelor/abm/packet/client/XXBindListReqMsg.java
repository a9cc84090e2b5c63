/*
 * Request for the binding list with no body: toByteArray returns an empty array and toString an
 * empty string.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;

/*
 * 功能说明：(字节数+ 字段含义)
 * null
 */
public class XXBindListReqMsg extends RequestMessage {

	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}

	@Override
	public String toString() {
		return "";
	}

}
