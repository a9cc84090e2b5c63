/*
 * Parses the add contact passed push: a status byte followed by a four-byte user id from offset 1.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendAddPassedRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * FRIEND_ADD_PASSED_RSP
 * 同意/删除请求添加联系人推送给被邀请人
 *	Rsp
 	* <status(1)><user_id(u32)>
 */
public class FriendAddPassedMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		// Five bytes are the status byte plus the four-byte user id.
		if (!dataMinLength(data, 5)) {
			return null;
		}
		FriendAddPassedRspMsg rspMsg = new FriendAddPassedRspMsg();
		rspMsg.setStatus(data[0]);
		//用户id
		rspMsg.setUserId(ByteConvert.byteArrayToInt(data, 1));
		return rspMsg;
	}

}
