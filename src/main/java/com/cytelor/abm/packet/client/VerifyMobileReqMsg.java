/*
 * Asks for an SMS verification code. Both one-byte length prefixes come first, then the client ID
 * bytes and the mobile bytes back to back. No offset counter is needed, because every position
 * follows from the client ID length.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 描述： 获取手机验证码请求包
 * 
 */
public class VerifyMobileReqMsg extends RequestMessage {

	/** 客户端的唯一标识 */
	private String clientId;

	/** 手机号 */
	private String mobile;

	public VerifyMobileReqMsg(String clientId, String mobile) {

		super();
		this.clientId = clientId;
		this.mobile = mobile;
	}

	@Override
	public byte[] toByteArray() {

		byte[] cId = ByteConvert.stringToByteArray(clientId);
		byte[] mob = ByteConvert.stringToByteArray(mobile);

		// For example, a 16-byte client ID and an 11-byte mobile give 29 bytes laid out as [16,
		// 11, client bytes, mobile bytes], with the mobile starting at offset 18.
		byte[] result = new byte[1 + 1 + cId.length + mob.length];

		result[0] = (byte) cId.length;
		result[1] = (byte) mob.length;

		ByteUtil.copyArray(result, 2, cId);
		ByteUtil.copyArray(result, 2 + cId.length, mob);

		return result;
	}

	@Override
	public String toString() {

		StringBuffer str = new StringBuffer();
		str.append("clientId:").append(clientId).append("mobile:").append(mobile);

		return str.toString();
	}
}
