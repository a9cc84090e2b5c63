/*
 * Decodes a room member list with a ByteBuffer: first the room id, then repeated user records of a
 * four-byte id, a name and an avatar, each string with a one-byte length. Records are read until
 * the bytes run out or a record's lengths don't fit, and the members read so far are returned.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmMemberInfoRspMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * CHAT_RM_MEMBER_INFO_RSP
 * 	获取聊天群组成员信息响应
 * <room_id_len(1)><room_id(变长)><{><user_id(4)><name_len(1)>
 * <name(变长)><avatar_len(1)><avatar(变长)><}>
 */
public class ChatRmMemberInfoMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 1)) {
			return null;
		}
		//创建群成员信息响应包
		ChatRmMemberInfoRspMsg rmMemberInfoRsp = new ChatRmMemberInfoRspMsg();
		ByteBuffer buffer = ByteBuffer.wrap(data);
		byte[] temp = new byte[4];
		byte[] temp1 = new byte[256];
		//聊天群组id 
		byte roomIdLen = buffer.get();
		// ByteBuffer.get returns a signed byte, so lengths of 128 or more come out negative and
		// are rejected; accepted lengths stay in 0..127 and fit the 256-byte scratch array.
		if (roomIdLen < 0 || buffer.remaining() < roomIdLen) {
			return null;
		}
		buffer.get(temp1, 0, roomIdLen);
		rmMemberInfoRsp.setRoomId(ByteConvert.fromByte(temp1, 0, roomIdLen));
		//群成员
		List<UserInfo> roomMemberList = new ArrayList<UserInfo>();
		// Six bytes is the smallest record: four for the id plus the name and avatar length bytes,
		// with both strings empty.
		while(buffer.remaining() >= 6) {
			UserInfo info = new UserInfo();
			//用户id 
			buffer.get(temp, 0, 4);
			info.setUserId(ByteConvert.byteArrayToInt(temp));
			//用户名称
			byte nameLen = buffer.get();
			// The extra byte reserves the avatar length; when a check fails, the partly read
			// record is dropped and the loop stops without error.
			if (nameLen < 0 || buffer.remaining() < nameLen + 1) {
				break;
			}
			buffer.get(temp1, 0, nameLen);
			info.setName(ByteConvert.fromByte(temp1, 0, nameLen));
			//头像
			byte avatarLen = buffer.get();
			if (avatarLen < 0 || buffer.remaining() < avatarLen) {
				break;
			}
			buffer.get(temp1, 0, avatarLen);
			info.setAvatar(ByteConvert.fromByte(temp1, 0, avatarLen));
			//添加到群成员
			roomMemberList.add(info);
		}
		rmMemberInfoRsp.setRoomMemberList(roomMemberList);
		return rmMemberInfoRsp;
	}

}
