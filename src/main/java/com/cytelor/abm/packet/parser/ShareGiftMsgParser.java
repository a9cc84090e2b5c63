/*
 * Decodes the fixed 17-byte reply to sending a gift: a status byte, share id at 1, gift id at 5
 * and an 8-byte local id at 9.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareGiftRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class ShareGiftMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 17;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		ShareGiftRspMsg msg = new ShareGiftRspMsg();
		msg.setStatus(data[0]);
		msg.setShareId(ByteConvert.byteArrayToInt(data, 1));
		msg.setGiftId(ByteConvert.byteArrayToInt(data, 5));
		msg.setLocalId(ByteConvert.byteArrayToLong(data, 9));
		return msg;
	}
}
