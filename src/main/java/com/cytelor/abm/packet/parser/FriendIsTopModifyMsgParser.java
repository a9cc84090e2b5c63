/*
 * Parses the is_top change response: a status byte, a one-byte uid length, the uid, a four-byte
 * is_top value and an is_room byte. It returns null when the uid length is negative or the array
 * is short.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendIsTopModifyRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * FRIEND_IS_TOP_MODIFY_RSP
 * 修改置顶消息响应
 * <status(1)><uid_len(1)><uid(变长)><is_top(u32)><is_room(1)>
 */
public class FriendIsTopModifyMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		// Seven bytes hold status, uid length, the four-byte is_top and is_room with an empty uid.
		if (!dataMinLength(data, 7)) {
			return null;
		}
		//解析
		int pos = 0;
		byte status = data[pos];
		pos += 1;
		byte uid_len = data[pos];
		pos += 1;
		// uid长度过短
		if (uid_len < 0 || !dataMinLength(data, uid_len + pos + 5)) {
			return null;
		}
		String uid = ByteConvert.fromByte(data, pos, uid_len);
		pos += uid_len;
		int is_top = ByteConvert.byteArrayToInt(data, pos);
		pos += 4;
		byte is_room = data[pos];
		//创建
		FriendIsTopModifyRspMsg rspMsg = new FriendIsTopModifyRspMsg();
		rspMsg.setStatus(status);
		rspMsg.setUid(uid);
		rspMsg.setIsTop(is_top);
		rspMsg.setIsRoom(is_room);
		return rspMsg;
	}

}
