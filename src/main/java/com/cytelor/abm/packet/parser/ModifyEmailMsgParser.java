/*
 * Decodes the modify-email response: status, a one-byte email length and the email text.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ModifyEmailRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class ModifyEmailMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 2;	
	
	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		ModifyEmailRspMsg msg = new ModifyEmailRspMsg();
		msg.setStatus(data[0]);        //status
		byte emailLen = data[1];
		// The length byte is signed, so lengths above 127 read as negative and the response is
		// rejected with null.
		if(emailLen < 0 || !dataMinLength(data, 2 + emailLen)){
			return null;
		}
		msg.setEmail(ByteConvert.fromByte(data, 2, emailLen));
		return msg;
	}

}
