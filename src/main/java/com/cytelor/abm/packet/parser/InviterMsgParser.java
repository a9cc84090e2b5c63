/*
 * Reads a status byte and a 4-byte inviter id at offset 1 into an InviterRspMsg. Input failing the
 * 5-byte check gives null.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.InviterRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class InviterMsgParser extends AbstractMsgParser {
	@Override
	public Message Parser(byte[] data) {
		if(!dataMinLength(data,5)){
			return null;
		}
		InviterRspMsg msg = new InviterRspMsg();
		msg.setStatus(data[0]);
		msg.setInviterId(ByteConvert.byteArrayToInt(data,1));
		return msg;
	}
}
