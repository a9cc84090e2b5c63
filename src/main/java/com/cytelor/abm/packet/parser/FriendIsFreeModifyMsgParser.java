/*
 * Parses the is_free change response: a status byte, a one-byte uid length, the uid, then is_free
 * and is_room bytes. All fields are read into locals first, and the message is built only after
 * every check passes.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendIsFreeModifyRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * FRIEND_IS_FREE_MODIFY_RSP
 * 修改管理消息响应
 * <status(1)><uid_len(1)><uid(变长)><is_free(1)><is_room(1)>
 */
public class FriendIsFreeModifyMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		// Four bytes hold status, uid length, is_free and is_room with an empty uid.
		if (!dataMinLength(data, 4)) {
			return null;
		}
		//解析
		int pos = 0;
		byte status = data[pos];
		pos += 1;
		byte uid_len = data[pos];
		pos += 1;
		// uid长度过短
		if (uid_len < 0 || !dataMinLength(data, uid_len + pos + 2)) {
			return null;
		}
		String uid = ByteConvert.fromByte(data, pos, uid_len);
		pos += uid_len;
		byte is_free = data[pos];
		pos += 1;
		byte is_room = data[pos];
		//创建
		FriendIsFreeModifyRspMsg rspMsg = new FriendIsFreeModifyRspMsg();
		rspMsg.setStatus(status);
		rspMsg.setUid(uid);
		rspMsg.setIsFree(is_free);
		rspMsg.setIsRoom(is_room);
		return rspMsg;
	}

}
