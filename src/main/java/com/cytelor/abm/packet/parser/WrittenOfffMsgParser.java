/*
 * Parses a logout response that consists of a single status byte. Any bytes after it are ignored,
 * and an empty array yields null.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.WrittenOffRspMsg;

/** 
 *注销消息解析
 */
public class WrittenOfffMsgParser extends AbstractMsgParser{

	// 消息的最小长度
	private static final int MIN_LEN = 1;
	@Override
	public Message Parser(byte[] data) {
		//数据长度判断
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		WrittenOffRspMsg message = new WrittenOffRspMsg();
		int hadReadLen = 0;
		byte status = data[hadReadLen];	
		message.setStatus(status);
		return message;
	}
}
