/*
 * Decodes a gift list reply for one category into a GiftIdGetRspMsg. The header is a 4-byte
 * category id and an 8-byte start id. Then come gift records with fixed fields (gift id, category
 * id, type byte, price, rebate condition, rebate price, 8-byte time, rebated flag) and four
 * length-prefixed strings: name, unit, thumbnail url and url. If any string length exceeds the
 * remaining bytes, the whole message is dropped and null is returned, including the gifts already
 * read.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.GiftIdGetRspMsg;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GiftIdGetMsgParser extends AbstractMsgParser {
	
	/**
	 * Twelve bytes is the header alone: the category id plus the start id. An input of just 12
	 * bytes gives an empty gift list.
	 */
	private final static int MIN_LEN = 4+8;
	@Override
	public Message Parser(byte[] data) {
		if(dataMinLength(data, MIN_LEN) == false){
			return null;
		}
		
		GiftIdGetRspMsg message = new GiftIdGetRspMsg();
		ByteBuffer buf = ByteBuffer.wrap(data);
		
		byte [] temp = new byte[4];
		buf.get(temp, 0, 4);
		message.setCategoryId(ByteConvert.byteArrayToInt(temp));
		
		temp = new byte[8];
		buf.get(temp, 0, 8);
		message.setStartId(ByteConvert.byteArrayToLong(temp, 0));
		
		//字段数：4+4+1+4+4+4+8+1 = 30个字段字节数 + 4个长度字节 = 34
		List<GiftInfo> list = new ArrayList<>();
		// A record has 30 fixed bytes plus four length bytes, so 34 is the smallest record, one
		// whose strings are all empty. A tail shorter than that is ignored.
		while(buf.remaining() >= 34){
			GiftInfo gift = new GiftInfo();
			
			// A fresh 4-byte array is needed because temp was last replaced by an 8-byte one,
			// either for the start id or for the previous gift's time.
			temp = new byte[4];
			buf.get(temp, 0, 4);
			gift.setGiftId(ByteConvert.byteArrayToInt(temp));
			
			buf.get(temp, 0, 4);
			gift.setCategoryId(ByteConvert.byteArrayToInt(temp));
			
			byte gif_type = buf.get();
			gift.setGiftType(gif_type);
			
			buf.get(temp, 0, 4);
			gift.setPrice(ByteConvert.byteArrayToInt(temp));
			
			buf.get(temp, 0, 4);
			gift.setRebateCondition(ByteConvert.byteArrayToInt(temp));
			
			buf.get(temp, 0, 4);
			gift.setRebatePirce(ByteConvert.byteArrayToInt(temp));
			
			// The time field needs 8 bytes, so temp is switched to an 8-byte array here.
			temp = new byte[8];
			buf.get(temp, 0, 8);
			gift.setTime(ByteConvert.byteArrayToLong(temp, 0));
			
			gift.setIsRebated(buf.get());
			
			int len = 0;
			byte[] datas = null;
			
			// The length check is against the bytes still in the buffer. A shortfall returns null
			// for the whole reply, not just this gift.
			len = abs(buf.get());
			if(buf.remaining() < len){
				return null;
			}
			// Each string gets an array of exactly its length, so no shared scratch size limits
			// it.
			datas = new byte[len];
			buf.get(datas, 0, len);
			gift.setName(ByteConvert.fromByte(datas, 0, len));
			
			len = abs(buf.get());
			if(buf.remaining() < len){
				return null;
			}
			datas = new byte[len];
			buf.get(datas, 0, len);
			gift.setUnit(ByteConvert.fromByte(datas, 0, len));
			
			len = abs(buf.get());
			if(buf.remaining() < len){
				return null;
			}
			datas = new byte[len];
			buf.get(datas, 0, len);
			gift.setThumbUrl(ByteConvert.fromByte(datas, 0, len));
			
			len = abs(buf.get());
			if(buf.remaining() < len){
				return null;
			}
			datas = new byte[len];
			buf.get(datas, 0, len);
			gift.setUrl(ByteConvert.fromByte(datas, 0, len));
			
			list.add(gift);
			
		}
		
		message.setGiftInfo(list);
		return message;
	}

}
