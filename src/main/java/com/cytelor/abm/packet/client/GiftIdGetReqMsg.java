/*
 * Holds the parameters of a gift-id request and serializes them into a body with no header:
 * categoryId, then startId, then num. Each is converted by ByteConvert and copied back to back,
 * with no separators or length prefixes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 获取礼物id的同步消息
 * 
 * 
 */
public class GiftIdGetReqMsg extends RequestMessage {
	private int categoryId;
	private long startId;
	private int num;

	public GiftIdGetReqMsg(int categoryId, long startId, int num) {
		this.categoryId = categoryId;
		this.startId = startId;
		this.num = num;
	}

	public byte[] toByteArray() {
		byte[] categoryIdBytes = ByteConvert.intToByteArray(categoryId);
		byte[] startIdBytes = ByteConvert.longToByteArray(startId);
		byte[] numBytes = ByteConvert.intToByteArray(num);

		// The buffer size is the sum of the converted pieces, so it follows whatever widths
		// ByteConvert produces for int and long.
		int size = (categoryIdBytes.length + startIdBytes.length + numBytes.length);

		byte[] ret = new byte[size];

		// offset advances by each piece's length after its copy, which keeps the fields in
		// constructor order without gaps; it is not advanced after num because num is the last
		// field.
		int offset = 0;

		ByteUtil.copyArray(ret, offset, categoryIdBytes);
		offset += categoryIdBytes.length;

		ByteUtil.copyArray(ret, offset, startIdBytes);
		offset += startIdBytes.length;

		ByteUtil.copyArray(ret, offset, numBytes);

		return ret;
	}

	public String toString() {
		return new StringBuffer().append("categoryId:").append(categoryId).append("startId:").append(startId).append(
				"num:").append(num).toString();
	}
}
