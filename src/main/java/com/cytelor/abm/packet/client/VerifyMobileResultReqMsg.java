/*
 * Submits an SMS verification code together with the phone number. Each string follows its own
 * one-byte length, code first, unlike VerifyMobileReqMsg, which puts both lengths up front.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 描述： 提交短信验证码请求包
 * 
 */
public class VerifyMobileResultReqMsg extends RequestMessage {

	/** 验证码 */
	private String code;

	/** 手机号 */
	private String mobile;

	public VerifyMobileResultReqMsg(String code, String mobile) {

		super();
		this.code = code;
		this.mobile = mobile;
	}

	@Override
	public byte[] toByteArray() {

		byte[] cd = ByteConvert.stringToByteArray(code);
		byte[] mob = ByteConvert.stringToByteArray(mobile);

		byte[] result = new byte[1 + 1 + cd.length + mob.length];
		result[0] = (byte) cd.length;
		// tmp starts at 1, just past the code's prefix. With a 6-byte code, the mobile's prefix
		// lands at offset 7 and its bytes start at 8; an 11-byte mobile makes 19 bytes in all.
		int tmp = 1;
		tmp += ByteUtil.copyArray(result, tmp, cd);

		result[tmp] = (byte) mob.length;
		tmp += 1;
		tmp += ByteUtil.copyArray(result, tmp, mob);

		return result;
	}

	@Override
	public String toString() {

		StringBuffer str = new StringBuffer();
		str.append("code:").append(code).append("mobile:").append(mobile);

		return str.toString();
	}

}
