/*
 * Decodes a nearby-users sync response: a 17-byte header of sex, time and startId, then user
 * records made of fixed fields and unsigned length-prefixed strings. Records are read until fewer
 * than 19 bytes remain or one is cut short; a cut-short record is dropped while earlier users are
 * kept.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.NearbySyncRspMsg;
import com.cytelor.abm.packet.server.UserInfoRspMsg;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class NearbySyncMsgParser extends AbstractMsgParser{

	private static final int MIN_LEN = 17;	//数据体最小值从此字段算起 
	
	@Override	
	public Message Parser(byte[] data) {
		if (data == null || !dataMinLength(data, MIN_LEN)) {
			return null;
		}
		
		NearbySyncRspMsg msg = new NearbySyncRspMsg();
		ByteBuffer buffer = ByteBuffer.wrap(data);
		msg.setSex(buffer.get());
		byte[] longData = new byte[8];
		buffer.get(longData, 0, 8);
		msg.setTime(ByteConvert.byteArrayToLong(longData, 0));
		buffer.get(longData, 0, 8);
		msg.setStartId(ByteConvert.byteArrayToLong(longData, 0));
		//详细数据...
		List<UserInfoRspMsg> users = new ArrayList<>();
		byte[] intData = new byte[4];
		// 256 bytes hold any length read with & 0xFF, which ranges 0 to 255.
		byte[] strData = new byte[256];
		// 19 is a record whose five strings are all empty: 4 id, 1 sex, 5 length bytes, 8 time and
		// 1 bump.
		while(buffer.remaining() >= 19){	//数据包完整
			UserInfoRspMsg user = new UserInfoRspMsg();
			buffer.get(intData, 0, 4);
			user.setDestUserId(ByteConvert.byteArrayToInt(intData));
			user.setSex(buffer.get());
			
			int strLen = buffer.get() & 0xFF;
			// Each check covers the string plus the byte read right after it; a birthday length of
			// 10 needs 11 bytes left.
			if(buffer.remaining() < strLen + 1){break;}
			buffer.get(strData, 0, strLen);
			user.setBrithday(ByteConvert.fromByte(strData, 0, strLen));
			
			strLen = buffer.get() & 0xFF;
			if(buffer.remaining() < strLen + 1){break;}
			buffer.get(strData, 0, strLen);
			user.setNickname(ByteConvert.fromByte(strData, 0, strLen));
			
			strLen = buffer.get() & 0xFF;
			// Only the avatar bytes are checked here; the next check covers the 8-byte time plus
			// the lon length byte.
			if(buffer.remaining() < strLen){break;}
			buffer.get(strData, 0, strLen);
			user.setAvatar(ByteConvert.fromByte(strData, 0, strLen));
			
			if(buffer.remaining() < 9){break;}
			buffer.get(longData, 0, 8);
			user.setLastupTime(ByteConvert.byteArrayToLong(longData, 0));
			
			strLen = buffer.get() & 0xFF;
			if(buffer.remaining() < strLen + 1){break;}
			buffer.get(strData, 0, strLen);
			user.setLon(ByteConvert.fromByte(strData, 0, strLen));
			
			strLen = buffer.get() & 0xFF;
			if(buffer.remaining() < strLen + 1){break;}
			buffer.get(strData, 0, strLen);
			user.setLat(ByteConvert.fromByte(strData, 0, strLen));
			
			user.setBump(buffer.get());
			
			users.add(user);
		}
		msg.setUserList(users);
		
		return msg;
	}

}
