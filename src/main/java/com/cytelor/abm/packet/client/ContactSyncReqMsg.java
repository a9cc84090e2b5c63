/*
 * Encodes a contact sync entry from a client id, phone and name. It writes three one-byte lengths
 * first, then the three strings in the same order.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ContactSyncReqMsg extends RequestMessage {

	private String clientId;
	private String phone;
	private String name;

	public ContactSyncReqMsg(String clientId, String phone, String name) {
		super();
		this.clientId = clientId;
		this.phone = phone;
		this.name = name;
	}

	@Override
	public byte[] toByteArray() {
		byte[] newClientId = ByteConvert.stringToByteArray(clientId);
		byte[] newPhone = ByteConvert.stringToByteArray(phone);
		byte[] newName = ByteConvert.stringToByteArray(name);
		// The length is three header bytes plus the three encodings. For lengths 4, 11 and 6 the
		// body is 24 bytes, with phone starting at index 7 and name at index 18.
		byte[] data = new byte[newClientId.length+1+1+1+newPhone.length+newName.length];
		data[0] = (byte) newClientId.length;
		data[1] = (byte) newPhone.length;
		data[2] = (byte) newName.length;
		ByteUtil.copyArray(data, 3, newClientId);
		ByteUtil.copyArray(data, 3+newClientId.length, newPhone);
		ByteUtil.copyArray(data, 3+newClientId.length+newPhone.length, newName);
		return data;
	}

	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(" clientId:").append(clientId).append(" phone:").append(phone).append(" name:").append(name);
		return stringBuffer.toString();
	}
	
}
