/*
 * Decodes a fixed 17-byte gift-send result into a GiftSendResultRspMsg: a status byte, a 4-byte
 * user id, a 4-byte gift id and an 8-byte local id. Bytes past 17 are ignored.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.GiftSendResultRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class GiftSendResultMsgParser extends AbstractMsgParser {

	private final static int MIN_LEN = 1+4+4+8;
	
	@Override
	public Message Parser(byte[] data) {
		if(dataMinLength(data, MIN_LEN) == false){
			return null;
		}
		
		GiftSendResultRspMsg msg = new GiftSendResultRspMsg();
		int pos = 0;
		
		byte status = data[pos++];
		msg.setStatus(status);
		
		int userId = ByteConvert.byteArrayToInt(data, pos);
		msg.setUserId(userId);
		pos+=4;
		
		int giftId = ByteConvert.byteArrayToInt(data, pos);
		msg.setGiftId(giftId);
		pos+=4;
		
		long localId = ByteConvert.byteArrayToLong(data, pos);
		// The local id is the last field, so pos is not advanced after it.
		msg.setLocalId(localId);
		
		return msg;
	}

}
