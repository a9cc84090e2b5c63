/*
 * Parses the add contact response: a status byte, a four-byte destination user id, an account type
 * byte, then a one-byte account length and the account bytes.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendAddRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * FRIEND_ADD_RSP
 *    请求加X联系人响应
 * 	 <status(1)><dest_user_id(4)><at(1)><phone_len(1)><phone(变长)>
 *
 */
public class FriendAddMsgParser extends AbstractMsgParser {

	/**
	 * Status, user id, account type and length byte, with an empty account.
	 */
	private static final int MIN_LEN = 1 + 4 + 1 + 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		//创建消息包
		FriendAddRspMsg friendAddRsp = new FriendAddRspMsg();
		int pos = 0;
		//状态
		friendAddRsp.setStatus(data[pos]);
		pos += 1;
		//目标id
		friendAddRsp.setDestUserId(ByteConvert.byteArrayToInt(data, pos));
		pos += 4;
		//账户类型
		friendAddRsp.setAccountType(data[pos]);
		pos += 1;
		// 目标账号长度
		int account_len = abs(data[pos]);
		pos += 1;
		if (!dataMinLength(data, pos + account_len)) {
			return null;
		}
		friendAddRsp.setAccount(ByteConvert.fromByte(data, pos, account_len));
		return friendAddRsp;
	}

}
