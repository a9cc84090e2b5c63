/*
 * Turns a find-password-by-mobile response into a MobileFindPasswordRspMsg holding its first byte
 * as the status, or null when the one-byte length check fails.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.MobileFindPasswordRspMsg;

public class MobileFindPasswordMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 1)) {
			return null;
		}
		MobileFindPasswordRspMsg msg = new MobileFindPasswordRspMsg();
		msg.setStatus(data[0]);
		return msg;
	}

}
