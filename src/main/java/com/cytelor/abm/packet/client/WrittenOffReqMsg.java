/*
 * Deregistration request: the converted user ID, then the client ID with a one-byte length prefix,
 * written at a running offset.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 描述： 注销请求包
 * 
 */
public class WrittenOffReqMsg extends RequestMessage {

	/** 用户ID */
	private int userId;

	/** 客户端的唯一标识 */
	private String clientId;

	public WrittenOffReqMsg(int userId, String clientId) {

		super();
		this.userId = userId;
		this.clientId = clientId;
	}

	@Override
	public byte[] toByteArray() {

		byte[] userByte = ByteConvert.intToByteArray(userId);
		byte[] gcByte = ByteConvert.stringToByteArray(clientId);

		// With a 4-byte user ID and a 16-byte client ID, the body is 21 bytes, with the prefix at
		// offset 4 and the client ID from offset 5.
		byte[] result = new byte[userByte.length + 1 + gcByte.length];

		int len = 0;
		len += ByteUtil.copyArray(result, len, userByte);

		result[len] = (byte) gcByte.length;
		len += 1;
		len += ByteUtil.copyArray(result, len, gcByte);

		return result;
	}

	@Override
	public String toString() {

		StringBuffer str = new StringBuffer();
		str.append("userId:").append(userId).append(" clientId:").append(clientId);

		return str.toString();
	}

}
