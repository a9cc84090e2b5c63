/*
 * Encodes one long gift record id as an eight-byte request body.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ReceiveGiftReqMsg extends RequestMessage {
	private long giftRecordId;
	

	public ReceiveGiftReqMsg(long giftRecordId) {
		this.giftRecordId = giftRecordId;
	}

	@Override
	public byte[] toByteArray() {
		// The hard-coded 8 matches the length of the long encoding, and the array holds nothing
		// else.
		byte[] dest = new byte[8];
		
		ByteUtil.copyArray(dest, 0, ByteConvert.longToByteArray(giftRecordId));
		
		return dest;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("giftRecordId: ").append(giftRecordId).toString();
	}
	

}
