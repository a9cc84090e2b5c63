/*
 * Reads the logout response, whose only field is the status byte at offset 0; if the one-byte
 * length check fails the result is null.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.LogoutRspMsg;

public class LogoutMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 1;	//status 状态

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		LogoutRspMsg msg = new LogoutRspMsg();
		msg.setStatus(data[0]);		//status 状态
		return msg;
	}

}
