package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;

/**
 * 消息解析器
 */
public interface MsgParser {

	/**
	 * 解析数据
	 *
	 * @param body 收到的数据（消息体）
	 * @return 消息对象
	 */
	Message Parser(byte[] body);
}
