/*
 * Encodes a password recovery request from an account type, an account string and a client id. It
 * also implements LoginServerMessage and DefaultEncryptMessage.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.DefaultEncryptMessage;
import com.cytelor.abm.packet.LoginServerMessage;
import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class EmailFindPasswordReqMsg extends RequestMessage implements LoginServerMessage, DefaultEncryptMessage {
	
	private byte accountType;
	private String account;
	private String clientId;
	
	public EmailFindPasswordReqMsg(byte accountType, String account,
			String clientId) {
		super();
		this.accountType = accountType;
		this.account = account;
		this.clientId = clientId;
	}

	@Override
	public byte[] toByteArray() {
		byte[] newAccount = ByteConvert.stringToByteArray(account);
		byte[] newClientId = ByteConvert.stringToByteArray(clientId);
		// Three header bytes (type, account length, client id length) precede the two strings. A
		// 12-byte account and a 4-byte client id give 3+12+4 = 19 bytes, with the client id from
		// index 15.
		byte[] data = new byte[1+1+1+newAccount.length+newClientId.length];
		data[0] = accountType;
		// Each length is cast to one byte, so values above 255 keep only their low 8 bits.
		data[1] = (byte) newAccount.length;
		data[2] = (byte) newClientId.length;
		ByteUtil.copyArray(data, 3, newAccount);
		ByteUtil.copyArray(data, 3+newAccount.length, newClientId);
		return data;
	}

	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("accountType:").append(accountType).append("account:").append(account).append("clientId:").append(clientId);
		return stringBuffer.toString();
	}
	
}
