/*
 * Decodes a friend sync reply into a FriendSyncRspMsg holding a list of UserInfo. The input is a
 * type byte and an 8-byte start id, then user records. Each record is a 4-byte user id, a sex
 * byte, and length-prefixed birthday, name, avatar, signature and remark strings. Every user is
 * stamped with the header type as its user type. Parsing stops when fewer than 9 bytes remain or
 * when a string length exceeds the remaining bytes. The unfinished user is dropped and the
 * completed ones are kept.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendSyncRspMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FriendSyncMsgParser extends AbstractMsgParser {
	/**
	 * Nine bytes cover the type byte plus the 8-byte start id, so a header-only packet produces an
	 * empty list.
	 */
	private final static int MIN_LEN = 9;
	@Override
	public Message Parser(byte[] data) {
		if(data == null || dataMinLength(data,MIN_LEN) == false ){
			return null;
		}

		FriendSyncRspMsg message = new FriendSyncRspMsg();
		ByteBuffer buf = ByteBuffer.wrap(data);
		byte type = buf.get();
		message.setType(type);

		byte [] id = new byte[8];
		buf.get(id, 0, 8);
		message.setStartId(ByteConvert.byteArrayToLong(id, 0));
		List<UserInfo> list = new ArrayList<>();

		byte [] userid = new byte[4];

		//byte min length:bsex + int(userid)  + birthdayLen + nameLen + avatarLen + signatureLen + remarkLen
		byte [] src = new byte[256];
		while( buf.remaining() >= 9 ){

			UserInfo t = new UserInfo();
			buf.get(userid, 0,4);

			t.setUserId(ByteConvert.byteArrayToInt(userid));
			byte sex = buf.get();
			t.setSex(sex);


			int birthdayLen = abs(buf.get());
			// A length larger than what remains ends the loop. The current user is not added, but
			// earlier users stay.
			if(buf.remaining() < birthdayLen){
				break;
			}
			buf.get(src, 0, birthdayLen);
			String birthday = ByteConvert.fromByte(src,0,birthdayLen);
			t.setBirthday(birthday);


			int nameLen = abs(buf.get());
			if(buf.remaining() < nameLen){
				break;
			}
			buf.get(src, 0,nameLen);
			String name = ByteConvert.fromByte(src,0,nameLen);
			t.setName(name);


			// Only the avatar length is masked with 0xFF, giving 0 to 255. The other four lengths
			// go through abs.
			int avatarLen = buf.get() & 0xFF;
			if(buf.remaining() < avatarLen){
				break;
			}
			buf.get(src, 0,avatarLen);
			String HeadPortrait = ByteConvert.fromByte(src,0,avatarLen);
			t.setAvatar(HeadPortrait);


			int signatureLen = abs(buf.get()); //转化为正数
			if(buf.remaining() < signatureLen){
				break;
			}
			buf.get(src, 0,signatureLen);
			String signature =  ByteConvert.fromByte(src,0,signatureLen);
			t.setSignature(signature);


			int remarkLen = abs(buf.get()); //转化为正数
			if(buf.remaining() < remarkLen){
				break;
			}
			buf.get(src, 0,remarkLen);
			String remark = ByteConvert.fromByte(src,0,remarkLen);
			t.setRemark(remark);

			// The user type comes from the packet header rather than the record, so all users in
			// one reply share it.
			t.setUserType(type);
			list.add(t);
		}
		message.setUserList(list);
		return message;
	}

}
