/*
 * Wraps the first byte of a modify-password response as the status of a ModifyPasswordRspMsg, or
 * returns null if the one-byte check fails.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ModifyPasswordRspMsg;

public class ModifyPasswordMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 1)) {
			return null;
		}
		ModifyPasswordRspMsg msg = new ModifyPasswordRspMsg();
		msg.setStatus(data[0]);
		return msg;
	}

}
