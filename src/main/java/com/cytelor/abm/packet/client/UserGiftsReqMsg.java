/*
 * Request carrying a user ID and a display count: the 4-byte user ID followed by the 4-byte count,
 * 8 bytes in all, placed with a running offset.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 描述： 用户道行请求包
 * 
 */
public class UserGiftsReqMsg extends RequestMessage {

	/** 用户ID */
	private int userId;

	/** 显示条数 */
	private int num;

	public UserGiftsReqMsg(int userId, int num) {
		super();
		this.userId = userId;
		this.num = num;
	}

	@Override
	public byte[] toByteArray() {

		byte[] userByte = ByteConvert.intToByteArray(userId);
		byte[] numByte = ByteConvert.intToByteArray(num);

		byte[] result = new byte[userByte.length + numByte.length];

		int tmp = 0;
		// tmp advances by the bytes copied, so num starts at offset 4, right after the user ID.
		tmp += ByteUtil.copyArray(result, tmp, userByte);
		tmp += ByteUtil.copyArray(result, tmp, numByte);

		return result;
	}

	@Override
	public String toString() {

		StringBuffer str = new StringBuffer();
		str.append("userId:").append(userId).append("num:").append(num);

		return str.toString();
	}

}
