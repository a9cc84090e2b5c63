/*
 * Decodes one gift's details into a GiftInfo wrapped in a GiftInfoRspMsg. The fixed part is a
 * status byte, gift id, category id, type byte, price, rebate condition, rebate price, an 8-byte
 * time and a rebated flag. Four length-prefixed strings follow: name, unit, thumbnail url and url.
 * A manual offset walks the array. Before each string the total length required so far is
 * recomputed, and null is returned if the array is shorter.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.GiftInfoRspMsg;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.util.ByteConvert;

public class GiftInfoMsgParser extends AbstractMsgParser{

	/**
	 * The 31 fixed bytes plus four string length bytes give 35, which is a gift whose four strings
	 * are all empty.
	 */
	private final static int MIN_LEN = 1+4+4+1+4+4+4+8+1+4;
	@Override
	public Message Parser(byte[] data) {
		if(dataMinLength(data,MIN_LEN) == false ){
			return null;
		}
		
		int pos = 0;
		byte status = data[pos++];
		GiftInfo info = new GiftInfo();
		info.setStatus(status);
		
		int giftId = ByteConvert.byteArrayToInt(data, pos);
		info.setGiftId(giftId);
		pos+=4;
		
		int categoryId = ByteConvert.byteArrayToInt(data, pos);
		info.setCategoryId(categoryId);
		pos+=4;
		
		byte giftType = data[pos++];
		info.setGiftType(giftType);
		
		int price = ByteConvert.byteArrayToInt(data, pos);
		info.setPrice(price);
		pos+=4;
		
		int rebateCondition = ByteConvert.byteArrayToInt(data, pos);
		info.setRebateCondition(rebateCondition);
		pos+=4;
		
		int rebatePirce = ByteConvert.byteArrayToInt(data, pos);
		info.setRebatePirce(rebatePirce);
		pos+=4;

		long time = ByteConvert.byteArrayToLong(data, pos);
		info.setTime(time);
		pos+=8;
		
		byte isRebated = data[pos++];
		info.setIsRebated(isRebated);
		
		int nameLen = abs(data[pos++]);
		// Required lengths grow with each string. For example, nameLen 10 needs 45 bytes, and a
		// unit of 3 then needs 48.
		if(dataMinLength(data, MIN_LEN + nameLen) == false){
			return null;
		}
		String name = ByteConvert.fromByte(data, pos, nameLen);
		info.setName(name);
		pos+=nameLen;
		
		// unitLen is read at pos, just after the name, so the name must be fully skipped by the
		// pos += nameLen above.
		int unitLen = abs(data[pos++]);
		if(dataMinLength(data, MIN_LEN + nameLen + unitLen) == false){
			return null;
		}
		String unit = ByteConvert.fromByte(data, pos, unitLen);
		info.setUnit(unit);
		pos+=unitLen;
		
		int thumbUrlLen = abs(data[pos++]);
		if(dataMinLength(data, MIN_LEN + nameLen + unitLen + thumbUrlLen ) == false){
			return null;
		}
		String thumbUrl = ByteConvert.fromByte(data, pos, thumbUrlLen);
		info.setThumbUrl(thumbUrl);
		pos+=thumbUrlLen;
		
		int urlLen = abs(data[pos++]);
		// This is the final check, covering all four strings. Bytes after the url are ignored.
		if(dataMinLength(data, MIN_LEN + nameLen + unitLen + thumbUrlLen + urlLen) == false){
			return null;
		}
		String url = ByteConvert.fromByte(data, pos, urlLen);
		info.setUrl(url);
		
		GiftInfoRspMsg message = new GiftInfoRspMsg();
		message.setGiftInfo(info);
		
		return message;
	}

}
