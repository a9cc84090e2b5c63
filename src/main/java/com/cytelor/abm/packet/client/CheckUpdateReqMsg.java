/*
 * Encodes an update check carrying a type byte, a client id and a version string. It also
 * implements LoginServerMessage and DefaultEncryptMessage.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.DefaultEncryptMessage;
import com.cytelor.abm.packet.LoginServerMessage;
import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class CheckUpdateReqMsg extends RequestMessage implements LoginServerMessage, DefaultEncryptMessage {
	
	private byte type;
	private String clientId;
	private String version;
	
	public CheckUpdateReqMsg(byte type, String clientId, String version) {
		super();
		this.type = type;
		this.clientId = clientId;
		this.version = version;
	}

	@Override
	public byte[] toByteArray() {
		byte[] newClientId = ByteConvert.stringToByteArray(clientId);
		byte[] newVersion = ByteConvert.stringToByteArray(version);
		// The header is three bytes: type, client id length, version length. Both strings follow
		// back to back with no separator, so the two length bytes are what split them.
		byte[] data = new byte[1+1+1+newClientId.length+newVersion.length];
		data[0] = type;
		data[1] = (byte) newClientId.length;
		data[2] = (byte) newVersion.length;
		// The version starts right after the client id; with a 4-byte client id it begins at index
		// 7.
		ByteUtil.copyArray(data, 3, newClientId);
		ByteUtil.copyArray(data, 3+newClientId.length, newVersion);
		return data;
	}

	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("type:").append(type).append(" ,clientId:").append(clientId).append(" ,version:").append(version);
		return stringBuffer.toString();
	}
	
	
}
