/*
 * Decodes a notice into three strings, an announcement with a 4-byte length, then indent and
 * effective time with one-byte lengths, returning null when a length is negative or overruns the
 * array.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.NoticeSYNRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class NoticeSYNMsgParser extends AbstractMsgParser {
	

	@Override
	public Message Parser(byte[] data) {
		if(data.length <= 1){return null;}
		if(data.length < 4){return null;}
		
		NoticeSYNRspMsg msg = new NoticeSYNRspMsg();
		int idx = 0;
		//announcement
		int len = ByteConvert.byteArrayToInt(data, 0);
		if(len < 0 || len > data.length - 5){return null;}
		msg.setAnnouncement(ByteConvert.fromByte(data, idx+=4, len));
		//indent
		len = data[idx+=len];
		// For a 24-byte payload with lengths 10, 3 and 5, idx is 14 here and 3 fits under 24 - 14
		// - 2 = 8.
		if(len < 0 || len > data.length - idx - 2){return null;}
		msg.setIndent(ByteConvert.fromByte(data, ++idx, len));
		//effectivetime
		len = data[idx+=len];
		if(len < 0 || len > data.length - idx - 1){return null;}
		msg.setEffectiveTime(ByteConvert.fromByte(data, ++idx, len));
		return msg;
	}

}
