/*
 * Decodes the fixed 17-byte reply to posting a comment: a status byte, the share id, an 8-byte
 * local id and the new comment id.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareCommentRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class ShareCommentMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 17;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		ShareCommentRspMsg msg = new ShareCommentRspMsg();
		// Offsets 0, 1, 5 and 13 follow from field sizes 1, 4, 8 and 4.
		msg.setStatus(data[0]);
		msg.setShareId(ByteConvert.byteArrayToInt(data, 1));
		msg.setLocalId(ByteConvert.byteArrayToLong(data, 5));
		msg.setCommentId(ByteConvert.byteArrayToInt(data, 13));
		return msg;
	}
}
