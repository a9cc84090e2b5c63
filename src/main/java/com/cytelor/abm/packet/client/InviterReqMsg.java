/*
 * Wraps an inviter id and serializes it as a body made only of the ByteConvert int form of
 * inviterId.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 
 * 获取邀请码
 * 
 */
public class InviterReqMsg extends RequestMessage {
	private int inviterId;

	public InviterReqMsg(int inviterId) {
		this.inviterId = inviterId;
	}

	public byte[] toByteArray() {
		byte[] inviterIdBytes = ByteConvert.intToByteArray(inviterId);
		// The array is sized to the converted id, so the single copy at offset 0 fills it
		// completely with nothing after it.
		int size = inviterIdBytes.length;
		byte[] ret = new byte[size];
		int offset = 0;
		ByteUtil.copyArray(ret, offset, inviterIdBytes);
		return ret;
	}

	public String toString() {
		return new StringBuffer().append("inviterId:").append(inviterId)
				.toString();
	}
}
