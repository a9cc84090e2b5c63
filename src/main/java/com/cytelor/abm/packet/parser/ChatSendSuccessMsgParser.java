/*
 * Parses the send success response into a ChatSendSuccessRspMsg: a status byte followed by an
 * eight-byte chat log id.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatSendSuccessRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * CHAT_SEND_SUCCESS_RSP
 * 聊天消息发送成功响应
 * <xstatus(1)><chatlog_id(u64)>
 */
public class ChatSendSuccessMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		// Nine bytes are the status byte plus the eight-byte chat log id read from offset 1.
		if (!dataMinLength(data, 9)) {
			return null;
		}
		ChatSendSuccessRspMsg rspMsg = new ChatSendSuccessRspMsg();
		//状态
		rspMsg.setStatus(data[0]);
		//消息id
		rspMsg.setChatlogId(ByteConvert.byteArrayToLong(data, 1));
		return rspMsg;
	}

}
