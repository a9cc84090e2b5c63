/*
 * Decodes gift categories into a GiftMenuRspMsg list. Each record is a 4-byte category id, a
 * length-prefixed name and a length-prefixed url. datalen keeps the total bytes needed by every
 * record read so far. If the array falls short of it, null is returned and all categories are
 * discarded.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.GiftMenuRspMsg;
import com.cytelor.abm.pojo.GiftMenu;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GiftMenuMsgParser extends AbstractMsgParser {

	/**
	 * Six bytes is a category with empty strings: the 4-byte id plus two length bytes.
	 */
	private final static int MIN_LEN = 6;
	@Override
	public Message Parser(byte[] data) {
		if(dataMinLength(data, MIN_LEN) == false){
			return null;
		}
		
		List<GiftMenu> list = new ArrayList<>();
		
		ByteBuffer buf = ByteBuffer.wrap(data);
		
		byte [] id = new byte[4];
		byte [] src = new byte[256];
		
		// datalen starts at one empty record, grows by each string length, and grows by MIN_LEN
		// after each category. For example, name 3 and url 5 take it from 6 to 9, 14, then 20 for
		// the next record.
		int datalen = MIN_LEN;
		int pos = 0;
		while(buf.remaining() >= MIN_LEN){
			GiftMenu t = new GiftMenu();
			
			// pos is never advanced, so the id always fills the 4-byte array from index 0.
			buf.get(id,pos,4);
			t.setCategoryId(ByteConvert.byteArrayToInt(id));
			
			int nameLen = abs(buf.get());
			datalen+=nameLen;
			if(! dataMinLength(data, datalen)){
				return null;
			}
			buf.get(src, 0, nameLen);
			t.setName(ByteConvert.fromByte(src, 0, nameLen));
			
			int urlLen = abs(buf.get());
			datalen+=urlLen;
			if(!dataMinLength(data, datalen)){
				return null;
			}
			buf.get(src, 0, urlLen);
			t.setUrl(ByteConvert.fromByte(src, 0, urlLen));
			
			list.add(t);
			datalen+=MIN_LEN;
		}
		
		GiftMenuRspMsg message = new GiftMenuRspMsg();
		message.setList(list);
		return message;
	}

}
