/*
 * Encodes a short database id and an int chat id into a fixed six-byte body.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ReceiveChatReqMsg extends RequestMessage {
	private short dbId;
	private int chatId;
	

	public ReceiveChatReqMsg(short dbId, int chatId) {
		this.dbId = dbId;
		this.chatId = chatId;
	}

	@Override
	public byte[] toByteArray() {
		// Bytes 0 to 1 hold the short and bytes 2 to 5 hold the int. Because both the size and the
		// offsets are hard-coded, changing a field type means updating both.
		byte[] dest = new byte[6];
		
		ByteUtil.copyArray(dest, 0, ByteConvert.shortToByteArray(dbId));
		ByteUtil.copyArray(dest, 2, ByteConvert.intToByteArray(chatId));
		
		return dest;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("dbId: ").append(dbId).append("chatId:").append(chatId).toString();
	}
	

}
