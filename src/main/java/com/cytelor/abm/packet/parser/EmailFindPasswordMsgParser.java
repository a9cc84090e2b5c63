/*
 * Parses the password recovery email response: a single status byte.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.EmailFindPasswordRspMsg;

/**
 * EMAIL_FIND_PASSWORD_RSP 
 * 确认取回密码邮箱响应
 * <status(1)>
 */
public class EmailFindPasswordMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		// An empty array has no status byte, so null is returned.
		if (!dataMinLength(data, 1)) {
			return null;
		}
		//验证密码返回的包
		EmailFindPasswordRspMsg emailFindRsp = new EmailFindPasswordRspMsg();
		emailFindRsp.setStatus(data[0]);
		return emailFindRsp;
	}

}
