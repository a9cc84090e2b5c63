/*
 * Encodes a paging request as a fixed sequence: start id, count and version, that is one long
 * followed by two ints.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 实现列表请求
 */
public class RealizeListReqMsg extends RequestMessage {
	private long startId;
	private int num;
	private int version;

	public RealizeListReqMsg(long startId, int num, int version) {
		this.startId = startId;
		this.num = num;
		this.version = version;
	}

	@Override
	public byte[] toByteArray() {
		byte[] startIdBytes = ByteConvert.longToByteArray(startId);
		byte[] numBytes = ByteConvert.intToByteArray(num);
		byte[] versionBytes = ByteConvert.intToByteArray(version);

		// If a long takes 8 bytes and an int 4, as the fixed sizes in ReceiveGiftReqMsg and
		// RoomActStatusReqMsg assume, the body is 16 bytes.
		byte[] dest = new byte[startIdBytes.length + numBytes.length + versionBytes.length];

		// index grows after each copy, so the fields follow one another in the order startId, num,
		// version.
		int index = 0;
		ByteUtil.copyArray(dest, index, startIdBytes);
		index += startIdBytes.length;
		ByteUtil.copyArray(dest, index, numBytes);
		index += numBytes.length;
		ByteUtil.copyArray(dest, index, versionBytes);

		return dest;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("startId:").append(startId).append("num:").append(num).append("version:")
				.append(version).toString();
	}

}
