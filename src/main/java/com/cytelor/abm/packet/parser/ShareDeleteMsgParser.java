/*
 * Decodes the 5-byte reply to deleting a share: a status byte at offset 0 followed by the
 * four-byte share id; shorter input gives null.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareDeleteRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class ShareDeleteMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 5)) {
			return null;
		}

		ShareDeleteRspMsg msg = new ShareDeleteRspMsg();
		msg.setStatus(data[0]);
		msg.setShareId(ByteConvert.byteArrayToInt(data, 1));
		return msg;
	}
}
