/*
 * Decodes the fixed 14-byte reply to scoring a share: a status byte, share id at 1, a one-byte
 * my-score at 5, then score at 6 and score times at 10.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareMarkRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class ShareMarkMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 14;

	@Override
	public Message Parser(byte[] data) {
		if(!dataMinLength(data, MIN_LEN)){
			return null;
		}
		
		ShareMarkRspMsg msg = new ShareMarkRspMsg();
		
		msg.setStatus(data[0]);
		msg.setShareId(ByteConvert.byteArrayToInt(data, 1));
		msg.setMyScore(data[5]);
		msg.setScore(ByteConvert.byteArrayToInt(data, 6));
		msg.setScoreTimes(ByteConvert.byteArrayToInt(data, 10));
		
		return msg;
	}
}
