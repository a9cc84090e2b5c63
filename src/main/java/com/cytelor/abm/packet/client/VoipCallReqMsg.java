/*
 * Requests a VoIP call between a caller and a callee number. The body puts both one-byte lengths
 * up front, then the caller's bytes, then the callee's, the same layout as VerifyMobileReqMsg.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 描述： VoIP 电话服务请求包
 * 
 */
public class VoipCallReqMsg extends RequestMessage {

	/** 主叫手机号 */
	private String srcMobile;

	/** 被叫手机号 */
	private String dectMobile;

	public VoipCallReqMsg(String srcMobile, String dectMobile) {

		super();
		this.srcMobile = srcMobile;
		this.dectMobile = dectMobile;
	}

	@Override
	public byte[] toByteArray() {

		byte[] sr = ByteConvert.stringToByteArray(srcMobile);
		byte[] ds = ByteConvert.stringToByteArray(dectMobile);

		// For example, two 11-byte numbers give 24 bytes, with the caller at offsets 2 to 12 and
		// the callee from 13. Each number must encode to fewer than 256 bytes to fit its prefix.
		byte[] result = new byte[1 + 1 + sr.length + ds.length];
		result[0] = (byte) sr.length;
		result[1] = (byte) ds.length;

		int len = 2;
		len += ByteUtil.copyArray(result, len, sr);
		len += ByteUtil.copyArray(result, len, ds);

		return result;
	}

	@Override
	public String toString() {

		StringBuffer str = new StringBuffer();
		str.append("srcMobile:").append(srcMobile).append(
				"dectMobile:").append(dectMobile);

		return str.toString();
	}
}
