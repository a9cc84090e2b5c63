/*
 * Startup request whose body is only the user ID. It is converted by ByteConvert.intToByteArray
 * and copied into a new array of the same length, so the body is exactly as long as that
 * conversion.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 描述： 启动请求包
 * 
 */
public class StartReqMsg extends RequestMessage {

	/** 用户ID */
	private int userId;

	public StartReqMsg(int userId) {

		super();
		this.userId = userId;
	}

	@Override
	public byte[] toByteArray() {

		byte[] userByte = ByteConvert.intToByteArray(userId);
		byte[] result = new byte[userByte.length];

		ByteUtil.copyArray(result, 0, userByte);

		return result;
	}

	@Override
	public String toString() {

		StringBuffer str = new StringBuffer();
		str.append("userId:").append(userId);

		return str.toString();
	}

}
