/*
 * Carries one gift send (id, userId, giftId, num, giftSrc) and lays it out as a fixed body in that
 * order, with the long id first and the single giftSrc byte last.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 礼物消息
 * 
 * 
 */
public class GiftReqMsg extends RequestMessage {
	private long id;
	private int userId;
	private int giftId;
	private int num;
	private byte giftSrc;

	public GiftReqMsg(long id, int userId, int giftId, int num, byte giftSrc) {
		this.id = id;
		this.userId = userId;
		this.giftId = giftId;
		this.num = num;
		this.giftSrc = giftSrc;
	}

	public byte[] toByteArray() {
		byte[] idBytes = ByteConvert.longToByteArray(id);
		byte[] userIdBytes = ByteConvert.intToByteArray(userId);
		byte[] giftIdBytes = ByteConvert.intToByteArray(giftId);
		byte[] numBytes = ByteConvert.intToByteArray(num);

		// The trailing 1 reserves the slot for giftSrc; the terms are summed in a different order
		// than they are written, but only the total matters.
		int size = userIdBytes.length + giftIdBytes.length + idBytes.length + numBytes.length + 1;

		byte[] ret = new byte[size];
		int offset = 0;

		ByteUtil.copyArray(ret, offset, idBytes);
		offset += idBytes.length;

		ByteUtil.copyArray(ret, offset, userIdBytes);
		offset += userIdBytes.length;

		ByteUtil.copyArray(ret, offset, giftIdBytes);
		offset += giftIdBytes.length;

		ByteUtil.copyArray(ret, offset, numBytes);
		offset += numBytes.length;

		// giftSrc is a raw byte stored directly rather than converted, and offset here is the
		// final index, size - 1.
		ret[offset] = giftSrc;
		return ret;
	}

	/**
	 * giftSrc is not included in the text form.
	 */
	public String toString() {
		return new StringBuffer().append("userId:").append(userId).append(
				" giftId:").append(giftId).append(" id:").append(id).append(
				" num:").append(num).toString();
	}
}
