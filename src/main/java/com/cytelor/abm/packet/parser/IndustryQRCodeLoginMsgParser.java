/*
 * Copies the first byte as status into an IndustryQRCodeLoginRspMsg. Input failing the 1-byte
 * check gives null, and later bytes are ignored.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.IndustryQRCodeLoginRspMsg;

public class IndustryQRCodeLoginMsgParser extends AbstractMsgParser {
	@Override
	public Message Parser(byte[] data) {
		if(!dataMinLength(data,1)){
			return null;
		}
		IndustryQRCodeLoginRspMsg msg=new IndustryQRCodeLoginRspMsg();
		msg.setStatus(data[0]);
		return msg;
	}
}
