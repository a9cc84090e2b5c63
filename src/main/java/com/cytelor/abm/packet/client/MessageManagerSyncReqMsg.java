/*
 * Serializes a sync request as startId in ByteConvert long form, followed immediately by num in
 * int form, with no prefixes, so the body length is set by the two conversions alone.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 消息群Req消息
 * 
 */
public class MessageManagerSyncReqMsg extends RequestMessage {
	private long startId;
	private int num;

	public MessageManagerSyncReqMsg(long startId, int num) {
		this.startId = startId;
		this.num = num;
	}

	public byte[] toByteArray() {
		byte[] startIdBytes = ByteConvert.longToByteArray(startId);
		byte[] numBytes = ByteConvert.intToByteArray(num);

		// The size is just the two conversions summed, and offset moves past startId before num is
		// copied so the two never overlap.
		int size = startIdBytes.length + numBytes.length;
		byte[] ret = new byte[size];

		int offset = 0;
		ByteUtil.copyArray(ret, offset, startIdBytes);
		offset += startIdBytes.length;
		ByteUtil.copyArray(ret, offset, numBytes);

		return ret;
	}

	public String toString() {
		return new StringBuffer().append("startId:").append(startId).append(
				"num:").append(num).toString();
	}
}
