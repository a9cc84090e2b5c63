/*
 * Decodes a friend-request reply into a FriendRequsetYetRspMsg with a list of FriendRequest. It
 * reads an 8-byte start id, then records of a 4-byte user id, a length-prefixed nickname, avatar
 * and remark, a read byte and an 8-byte creation time. A single ByteBuffer advances through the
 * data, with scratch arrays reused across records. The loop ends when under 8 bytes remain or when
 * a string length exceeds the remaining bytes. At that point the partial record is discarded and
 * the earlier ones are returned.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendRequsetYetRspMsg;
import com.cytelor.abm.pojo.FriendRequest;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FriendRequestYetMsgParser extends AbstractMsgParser  {

	//最小long 类型long类型的id 长度是8
	private final static int MIN_LEN = 8;
	@Override
	public Message Parser(byte[] data) {
		if(data == null || dataMinLength(data,MIN_LEN) == false ){
			return null;
		}

		FriendRequsetYetRspMsg message = new FriendRequsetYetRspMsg();
		ByteBuffer buf = ByteBuffer.wrap(data);

		byte [] id = new byte[8];
		buf.get(id, 0, 8);
		message.setStartId(ByteConvert.byteArrayToLong(id, 0));


		List<FriendRequest> list = new ArrayList<>();

		byte [] userid = new byte[4];
		byte [] time = new byte[8];
		// All three strings share this 256-byte scratch, and each is turned into a String before
		// it is overwritten.
		byte [] src = new byte[256];
		//int byte min length:不存在remark字段： int(id) + byte(namelen) + byte(avatarlen) + byte(remarkLen) +byte (readed)
		while( buf.remaining() >= 8 ){
			FriendRequest t = new FriendRequest();

			buf.get(userid, 0, 4);
			t.setUserId( ByteConvert.byteArrayToInt(userid));


			int namelen = abs(buf.get());
			// On a short string the loop breaks without adding t, keeping every record completed
			// before it.
			if(buf.remaining() < namelen){
				break;
			}
			buf.get(src, 0, namelen);
			t.setNickname(ByteConvert.fromByte(src, 0, namelen));

			// The avatar length is unsigned: the 0xFF mask turns byte 0xC8 into 200, which is at
			// most 255 and fits src.
			int avatarlen = buf.get() & 0xFF;
			if(buf.remaining() < avatarlen){
				break;
			}
			buf.get(src, 0, avatarlen);
			t.setAvatar(ByteConvert.fromByte(src, 0, avatarlen));

			int remarklen = abs(buf.get());
			if(buf.remaining() < remarklen){
				break;
			}
			buf.get(src, 0, remarklen);
			t.setRemark(ByteConvert.fromByte(src,0, remarklen));

			byte readed = buf.get();
			t.setReaded(readed);

			buf.get(time,0,8);
			t.setCreateTime(ByteConvert.byteArrayToLong(time, 0));
			list.add(t);
		}
		message.setUserList(list);
		return message;
	}

}
