/*
 * Encodes an email change request whose body is just the email's encoded bytes, copied into a new
 * array with no length prefix.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class EmailModifyReqMsg extends RequestMessage{

	private String email;
	
	public EmailModifyReqMsg(String email) {
		this.email = email;
	}

	@Override
	public byte[] toByteArray() {
		byte[] newEmail = ByteConvert.stringToByteArray(email);
		// With no length field, the body's size alone marks where the email ends.
		byte[] data = new byte[newEmail.length];
		ByteUtil.copyArray(data, 0, newEmail);
		return data;
	}

	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(" email:").append(email);
		return stringBuffer.toString();
	}
	
}
