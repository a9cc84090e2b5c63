/*
 * Wraps a single gift id and serializes it as the message body, which is only the ByteConvert int
 * form of giftId with nothing before or after it.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 获取礼物信息的消息
 * 
 * 
 */
public class GiftInfoReqMsg extends RequestMessage {
	private int giftId;

	public GiftInfoReqMsg(int giftId) {
		this.giftId = giftId;
	}

	public byte[] toByteArray() {
		byte[] giftIdBytes = ByteConvert.intToByteArray(giftId);

		// The body length equals the converted id length, so the one copy at offset 0 fills the
		// array exactly.
		int size = giftIdBytes.length;

		byte[] ret = new byte[size];

		int offset = 0;

		ByteUtil.copyArray(ret, offset, giftIdBytes);

		return ret;
	}

	public String toString() {
		return new StringBuffer().append("giftId:").append(giftId).toString();
	}

}
