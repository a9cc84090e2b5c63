/*
 * Parses the forced exit notice: a type byte, a one-byte description length and the description,
 * returning null when the length is negative or exceeds the data.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ForceExitRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * FORCE_EXIT_RSP
 * 强制退出消息
 *  <type(1)><description_len(1)><description(变长)>
 */
public class ForceExitMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 2;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		// The byte widens with its sign, so a length of 128 or more is negative and rejected
		// below.
		int len = data[1];
		//长度校验错误
		int begin = 2;
		// A description length of 10 needs 12 bytes: type, length byte and the text.
		if (len < 0 || !dataMinLength(data, len + begin)) {
			return null;
		}
		//创建信息
		ForceExitRspMsg forceExitRsp = new ForceExitRspMsg();
		//消息类型
		forceExitRsp.setType(data[0]);
		//描述
		forceExitRsp.setDescription(ByteConvert.fromByte(data, begin, len));
		return forceExitRsp;
	}

}
