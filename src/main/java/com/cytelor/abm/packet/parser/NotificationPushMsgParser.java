/*
 * Reads a push notification: a type byte, a 2-byte content length at offset 1 and that many
 * content bytes from offset 3, giving null if the payload is too short.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.NotificationPushRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * 通知推送
 */
public class NotificationPushMsgParser  extends AbstractMsgParser {
	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 3)) {
			return null;
		}
		NotificationPushRspMsg msg = new NotificationPushRspMsg();
		msg.setType(data[0]);
		int contentLength = abs(ByteConvert.byteArrayToShort(data, 1));
		// A content length of 20 needs 23 bytes in all.
		if(!dataMinLength(data, 3 + contentLength)){
			return null;
		}
		String content = ByteConvert.fromByte(data, 3, contentLength);
		msg.setContent(content);
		
		return msg;
	}

}
