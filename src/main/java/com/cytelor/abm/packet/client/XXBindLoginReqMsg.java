/*
 * Sends a username to obtain a binding verification code, as one length byte followed by the
 * string's bytes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 描述： 心心看绑定手机验证码请求包
 * 
 */
public class XXBindLoginReqMsg extends RequestMessage {

	/** 用户名 */
	private String id;

	public XXBindLoginReqMsg(String id) {

		super();
		this.id = id;
	}

	@Override
	public byte[] toByteArray() {

		// The local array shadows the field, so the conversion must read this.id; the later lines
		// in this method see the byte array.
		byte[] id = ByteConvert.stringToByteArray(this.id);

		byte[] result = new byte[1 + id.length];

		result[0] = (byte) id.length;

		ByteUtil.copyArray(result, 1, id);

		return result;
	}

	@Override
	public String toString() {

		StringBuffer str = new StringBuffer();
		str.append("id:").append(id);

		return str.toString();
	}

}
