/*
 * Serializes a logout request as the user id in ByteConvert int form, followed by a one-byte
 * length and the clientId bytes; it is tagged with DefaultEncryptMessage but not with
 * LoginServerMessage.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.DefaultEncryptMessage;
import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 用户登出Req消息
 * 
 */
public class LogoutReqMsg extends RequestMessage implements
		DefaultEncryptMessage {
	private int userId;
	private String clientId;

	public LogoutReqMsg(int userId, String clientId) {
		this.userId = userId;
		this.clientId = clientId;
	}

	public byte[] toByteArray() {
		byte[] userIdBytes = ByteConvert.intToByteArray(userId);
		byte[] clientIdBytes = ByteConvert.stringToByteArray(clientId);

		// The 1 is the clientId length prefix; it follows the id, whose width is fixed by the
		// conversion and so needs no prefix of its own.
		int size = userIdBytes.length + 1 + clientIdBytes.length;

		byte[] ret = new byte[size];

		int offset = 0;
		ByteUtil.copyArray(ret, offset, userIdBytes);
		offset += userIdBytes.length;
		ret[offset] = (byte) clientIdBytes.length;
		offset += 1;
		ByteUtil.copyArray(ret, offset, clientIdBytes);

		return ret;
	}

	public String toString() {
		return new StringBuffer().append("userId:").append(userId).append(
				" clientId:").append(clientId).toString();
	}
}
