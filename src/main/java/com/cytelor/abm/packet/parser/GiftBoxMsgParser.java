/*
 * Decodes a gift box list into a GiftBoxRspMsg. Each record is a fixed 12 bytes: three 4-byte ints
 * for box id, amount and gift. Input under 12 bytes fails the length check and returns null.
 * Trailing bytes that do not make up a whole record are ignored, so 30 bytes give two records.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.GiftBoxRspMsg;
import com.cytelor.abm.pojo.GiftBoxInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GiftBoxMsgParser extends AbstractMsgParser {
	private final static int MIN_LEN = 3*4;
	@Override
	public Message Parser(byte[] data) {
		if( !dataMinLength(data, MIN_LEN) ){
			return null;
		}
		
		GiftBoxRspMsg message = new GiftBoxRspMsg();
		
		ByteBuffer buf = ByteBuffer.wrap(data);
		
		// One 4-byte array is refilled for each field, which works because each value is converted
		// before the next get.
		byte [] temp = new byte[4];
		List<GiftBoxInfo> list = new ArrayList<>();
		while(buf.remaining() >= MIN_LEN){
			GiftBoxInfo gift = new GiftBoxInfo();
			
			buf.get(temp,0,4);
			gift.setGiftBoxId(ByteConvert.byteArrayToInt(temp));
			
			buf.get(temp,0,4);
			gift.setAmount(ByteConvert.byteArrayToInt(temp));
			
			buf.get(temp,0,4);
			gift.setGift(ByteConvert.byteArrayToInt(temp));
			
			list.add(gift);
		}
		message.setGiftBoxInfo(list);
		
		return message;
	}

}
