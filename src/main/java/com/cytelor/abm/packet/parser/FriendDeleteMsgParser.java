/*
 * Parses the delete contact push: a status byte followed by a four-byte destination user id from
 * offset 1.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendDeleteRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * FRIEND_DELETE_RSP
 * 		删除联系人推送给被邀请人
 * <status(1)><dest_user_id(u32)>
 */
public class FriendDeleteMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		// Five bytes are the status byte plus the four-byte destination id.
		if (!dataMinLength(data, 5)) {
			return null;
		}
		FriendDeleteRspMsg deleteRspMsg = new FriendDeleteRspMsg();
		deleteRspMsg.setStatus(data[0]);
		//目的id
		deleteRspMsg.setDestUserId(ByteConvert.byteArrayToInt(data, 1));
		return deleteRspMsg;
	}

}
