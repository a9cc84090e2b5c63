/*
 * Decodes a status byte, a mobile-number length byte and that many string bytes into a
 * MobileVerifyResultRspMsg.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.MobileVerifyResultRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class MobileVerifyResultMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 2;	

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		MobileVerifyResultRspMsg msg = new MobileVerifyResultRspMsg();
		msg.setStatus(data[0]);        //status
		int mobileLen = abs(data[1]);  //mobile 手机号长度
		// The length counts only the string, so a length of 11 needs 13 bytes in all.
		if(!dataMinLength(data, 2 + mobileLen)){
			return null;
		}
		msg.setMobile(ByteConvert.fromByte(data, 2, mobileLen));
		return msg;
	}

}
