/*
 * Parses a user gift response: a 4-byte user id and a 4-byte total, then gift records read through
 * a ByteBuffer until fewer than 11 bytes remain. Each gift holds a 4-byte id, a 4-byte count, and
 * a name, unit and thumbnail URL, each behind a one-byte length. A gift whose announced lengths
 * overrun the array makes the whole call return null.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.UserGiftsRspMsg;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class UserGiftsMsgParser extends AbstractMsgParser{

	private static final int MIN_LEN = 8;
	@Override
	public Message Parser(byte[] data) {
		//数据长度判断
		if (data == null || !dataMinLength(data, MIN_LEN)) {
			return null;
		}
		UserGiftsRspMsg message = new UserGiftsRspMsg();
		ByteBuffer buffer=ByteBuffer.wrap(data);//把字节数组放到buffer中
		byte[] recordId=new byte[4];
		buffer.get(recordId, 0, 4);//从buffer中获取4个字节
		int userId=ByteConvert.byteArrayToInt(recordId);
		message.setUserId(userId);
		byte[] totalAmount=new byte[4];
		buffer.get(totalAmount, 0, 4);
		int totalAmou=ByteConvert.byteArrayToInt(totalAmount);
		message.setTotalAmount(totalAmou);
		List<GiftInfo> giftsList = new ArrayList<GiftInfo>();
		int giftIdLen = 4;
		int giftNumLen = 4;
		int giftNameLen = 1;
		int giftUnitLen = 1;
		int giftThumbUrlLen = 1;
		// Eleven bytes is the smallest gift: id and count plus three length bytes with empty
		// strings. A gift with a 2-byte name, a 1-byte unit and no thumbnail takes 14 bytes.
		while(buffer.remaining()>=(giftIdLen + giftNumLen + giftNameLen + giftUnitLen + giftThumbUrlLen)){
			GiftInfo gift=new GiftInfo();
			byte[] giftIdArray=new byte[4];
			buffer.get(giftIdArray,0,4);
			int giftId=ByteConvert.byteArrayToInt(giftIdArray);
			gift.setGiftId(giftId);
			byte[] giftNumArray=new byte[4];
			buffer.get(giftNumArray,0,4);
			int giftNum=ByteConvert.byteArrayToInt(giftNumArray);
			gift.setGiftNum(giftNum);
			int nameLen = abs(buffer.get());
			// The +1 keeps room for the unit's length byte that is read next. A shortfall here
			// rejects the whole message, not just this gift.
			if(buffer.remaining() < nameLen + 1){//如果剩余长度小于实际长度
				return null;
			}
			byte[] nameArray=new byte[nameLen];
			buffer.get(nameArray, 0, nameLen);
			String name=ByteConvert.fromByte(nameArray, 0, nameLen);
			gift.setName(name);
			int unitLen = abs(buffer.get());
			// The +1 likewise reserves the thumbnail's length byte.
			if(buffer.remaining() < unitLen + 1){//如果剩余长度小于实际长度
				return null;
			}
			byte[] unitArray=new byte[unitLen];
			buffer.get(unitArray,0,unitLen);
			String unit=ByteConvert.fromByte(unitArray, 0, unitLen);
			gift.setUnit(unit);
			int thumbUrlLen = abs(buffer.get());
			// Nothing follows the thumbnail within a gift, so no extra byte is reserved here.
			if(buffer.remaining() < thumbUrlLen){//如果剩余长度小于实际长度
				return null;
			}
			byte[] thumbUrlArray=new byte[thumbUrlLen];
			buffer.get(thumbUrlArray,0,thumbUrlLen);
			String thumbUrl=ByteConvert.fromByte(thumbUrlArray, 0, thumbUrlLen);
			gift.setThumbUrl(thumbUrl);			
			giftsList.add(gift);
		}
		message.setGifts(giftsList);
		return message;
		
		
	}

}
