/*
 * Reads the mobile registration response: the status byte at offset 0 goes into a
 * MobileRegisterRspMsg; if the one-byte length check fails the result is null.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.MobileRegisterRspMsg;

/**
 * 手机注册
 */
public class MobileRegisterMsgParser extends AbstractMsgParser{

	private static final int MIN_LEN = 1;	//数据体最小值从此字段算起 
	
	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		MobileRegisterRspMsg msg = new MobileRegisterRspMsg();
		msg.setStatus(data[0]);
		return msg;
	}


}
