/*
 * Reads a 4-byte id at offset 1 into an IndustryQRCodeCheckRspMsg. The leading byte is skipped and
 * not stored, and input failing the 5-byte check gives null.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.IndustryQRCodeCheckRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class IndustryQRCodeCheckMsgParser extends  AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if(!dataMinLength(data,5)){
			return null;
		}
		IndustryQRCodeCheckRspMsg msg=new IndustryQRCodeCheckRspMsg();
		msg.setId(ByteConvert.byteArrayToInt(data,1));
		return msg;
	}
}
