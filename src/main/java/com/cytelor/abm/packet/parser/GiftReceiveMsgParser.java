/*
 * Decodes a received-gift notice into GiftReceiveRspMsg fields. The fields are an 8-byte gift
 * record id, a 4-byte count, a 4-byte user id, a length-prefixed name, a 4-byte gift id, a type
 * byte, total and in prices, then length-prefixed gift name, unit, thumbnail url and url. The
 * offset is advanced by hand. Before each string, the total required length is recomputed and null
 * is returned if the array is short.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.GiftReceiveRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class GiftReceiveMsgParser extends AbstractMsgParser {
	/**
	 * The 29 bytes of fixed fields plus five length bytes make 34, which is a notice whose five
	 * strings are all empty.
	 */
	private final static int MIN_LEN = 8 + 4 + 4 + 1 + 4 + 1 + 4 + 4 + 4;
	@Override
	public Message Parser(byte[] data) {
		if(dataMinLength(data, MIN_LEN) == false){
			return null;
		}
		
		GiftReceiveRspMsg message = new GiftReceiveRspMsg();
		int pos = 0;
		
		message.setGiftRecordId(ByteConvert.byteArrayToLong(data, pos));
		pos+=8;
		
		message.setNum(ByteConvert.byteArrayToInt(data, pos));
		pos+=4;
		
		message.setUserId(ByteConvert.byteArrayToInt(data, pos));
		pos+=4;
		
		int namelen = abs(data[pos++]);
		// The check adds the name to the minimum, so namelen 6 needs 40 bytes.
		if(dataMinLength(data, MIN_LEN + namelen) == false){
			return null;
		}
		String name = ByteConvert.fromByte(data, pos, namelen);
		message.setName(name);
		pos+=namelen;
		
		// The gift id follows the name directly, so pos must already include namelen.
		message.setGiftId(ByteConvert.byteArrayToInt(data, pos));
		pos+=4;
		
		message.setGiftType(data[pos++]);
		
		message.setTotalPrice(ByteConvert.byteArrayToInt(data, pos));
		pos+=4;
		
		message.setInPrice(ByteConvert.byteArrayToInt(data, pos));
		pos+=4;
		
		int giftNameLen = abs(data[pos++]);
		if(dataMinLength(data, MIN_LEN+namelen+giftNameLen) == false){
			return null;
		}
		
		String giftname = ByteConvert.fromByte(data, pos, giftNameLen);
		message.setGiftName(giftname);
		pos+=giftNameLen;
		
		int giftUnitLen = abs(data[pos++]);
		if(dataMinLength(data, MIN_LEN+namelen+giftNameLen+giftUnitLen) == false){
			return null;
		}
		
		String unit = ByteConvert.fromByte(data, pos, giftUnitLen);
		message.setGiftUnit(unit);
		pos+=giftUnitLen;
		
		int giftThumbUrlLen = abs(data[pos++]);
		if(dataMinLength(data, MIN_LEN+namelen+giftNameLen+giftUnitLen+giftThumbUrlLen) == false){
			return null;
		}
		
		String giftThumbUrl = ByteConvert.fromByte(data, pos, giftThumbUrlLen);
		message.setGiftThumbUrl(giftThumbUrl);
		pos+=giftThumbUrlLen;
		
		int giftUrlLen = abs(data[pos++]);
		// This last check covers all five strings. For example, lengths 6, 4, 2, 10 and 12 need 34
		// + 34 = 68 bytes.
		if(dataMinLength(data, MIN_LEN+namelen+giftNameLen+giftUnitLen+giftThumbUrlLen+giftUrlLen) == false){
			return null;
		}
		
		String giftUrl = ByteConvert.fromByte(data, pos, giftUrlLen);
		message.setGiftUrl(giftUrl);
		
		return message;
	}

}
