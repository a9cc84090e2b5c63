/*
 * Decodes a bind/unbind reply: byte 0 is the status, byte 1 gives the id length, and the id bytes
 * start at offset 2.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.XXBindUnBindRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * 绑定解绑回包消息解析类
 */
public class XXBindUnBindMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] dataBuf) {
		int nLen = 0;
		if (! dataMinLength(dataBuf, 2))
		{
			return null;
		}
		
		XXBindUnBindRspMsg msg = new XXBindUnBindRspMsg();
		msg.setStatus(dataBuf[0]);
		nLen = abs(dataBuf[1]);
		// If abs yields 3, the body must hold at least 5 bytes; shorter input returns null.
		if(! dataMinLength(dataBuf, (2 + nLen)))
		{
			return null;
		}
		msg.setId(ByteConvert.fromByte(dataBuf, 2, nLen));
		
		return msg;
	}

}
