/*
 * Parses a reply telling that a target user does not exist. Its layout is a 2-byte destination
 * command, an account type byte, a one-byte account length, a 2-byte length for the attached data,
 * the account, and then that data. Both lengths are read before anything else so that the full
 * size can be checked once.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.UserInexistenceRspMsg;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/** 
*
 * 用户不存在消息解析
 *
 */
public class UserInexistenceMsgParser extends AbstractMsgParser {
	
	private static final int MIN_LEN = 6;
	
	@Override
	public Message Parser(byte[] data) {

		// 数据长度判断
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		
		// 账号长度
		int accountLen = data[3];
		// 整理不在线消息内容长度
		int dataLen = ByteConvert.byteArrayToShort(data, 4);
		// MIN_LEN == 包头[3个字节] + 账号长度[1个字节] + 整理不在线消息内容长度[2个字节]
		if (accountLen < 0 || dataLen < 0 || !dataMinLength(data, MIN_LEN + accountLen + dataLen)) {
			return null;
		}
		
		UserInexistenceRspMsg message = new UserInexistenceRspMsg();
		// 消息读写位置
		int readPos = 0;
		// 目的消息类型
		short destCommand = ByteConvert.byteArrayToShort(data);
		readPos += 2;
		message.setDestCommand(destCommand);
		// 账号类型
		byte accountType = data[readPos];
		// This jumps from 2 to 6, past the account type, the account-length byte and the 2-byte
		// data length already read above.
		readPos += 4;
		message.setAccountType(accountType);
		// 账号
		String account = ByteConvert.fromByte(data, readPos, accountLen);
		readPos += accountLen;
		message.setAccount(account);
		// The array is sized to dataLen and filled from data starting at readPos, just past the
		// account.
		byte[] messageData = new byte[dataLen];
		ByteUtil.copyArray(messageData, 0, data, readPos, dataLen);
		message.setData(messageData);
		
		return message;
	}

}
