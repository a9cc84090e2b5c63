/*
 * Decodes a follower list push: an eight-byte start id, then repeated user records of id, sex and
 * three one-byte-length strings for birthday, name and avatar, read with a ByteBuffer. Parsing
 * stops at the first record whose lengths are negative or don't fit, and the users read before it
 * are returned with the start id.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FansSyncRspMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * FANS_SYNC_RSP
 * 关注我的用户用户信息列表推送消息
 * <start_id(u64)><{><user_id(u32)><sex(u8)><birthday_len(u8)><birthday(变长)>
 * <name_len(u8)><name(变长)><avatar_len(u8)><avatar(变长)><}>
 */
public class FansSyncMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 8;

	@Override
	public Message Parser(byte[] data) {
		// The null test runs first, so a null array returns null before the length check.
		if (data == null || !dataMinLength(data, MIN_LEN)) {
			return null;
		}
		//关注信息同步消息
		FansSyncRspMsg fsRsp = new FansSyncRspMsg();
		//构造缓冲
		ByteBuffer buffer = ByteBuffer.wrap(data);
		// The first eight bytes hold the start id and move the buffer past it.
		byte[] temp = new byte[8];
		buffer.get(temp, 0, 8);
		//start id
		fsRsp.setStartId(ByteConvert.byteArrayToLong(temp, 0));
		List<UserInfo> userList = new ArrayList<UserInfo>();
		temp = new byte[4];
		byte[] temp1 = new byte[256];
		//至少容纳的字节数 
		int minLen = 8;
		while(buffer.remaining() >= minLen) {
			UserInfo userInfo = new UserInfo();
			//获取用户id
			buffer.get(temp, 0, 4);
			userInfo.setUserId(ByteConvert.byteArrayToInt(temp));
			//用户性别
			userInfo.setSex(buffer.get());
			//生日
			int len = buffer.get();
			// Lengths come from signed bytes, so 128 or more is negative; the +1 keeps room for
			// the next length byte, and a failed check drops this user and ends the loop.
			if (len < 0 || buffer.remaining() < len + 1) {
				break;
			}
			buffer.get(temp1, 0, len);
			userInfo.setBirthday(ByteConvert.fromByte(temp1, 0, len));
			//用户名称
			len = buffer.get();
			if (len < 0 || buffer.remaining() < len + 1) {
				break;
			}
			buffer.get(temp1, 0, len);
			userInfo.setName(ByteConvert.fromByte(temp1, 0, len));
			//头像
			len = buffer.get();
			// The avatar is the last field of a record, so no further byte is reserved here.
			if (len < 0 || buffer.remaining() < len) {
				break;
			}
			buffer.get(temp1, 0, len);
			userInfo.setAvatar(ByteConvert.fromByte(temp1, 0, len));
			//添加到用户列表
			userList.add(userInfo);
		}
		fsRsp.setUserList(userList);
		return fsRsp;
	}

}
