/*
 * Decodes the reply to publishing a share: a status byte, an 8-byte id, the share id, a photo URL
 * with a two-byte length at 13 and a video URL with a one-byte length after it.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareReleaseRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class ShareReleaseMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 16;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		
		ShareReleaseRspMsg msg = new ShareReleaseRspMsg();
		msg.setStatus(data[0]);
		msg.setId(ByteConvert.byteArrayToLong(data, 1));
		msg.setShareId(ByteConvert.byteArrayToInt(data, 9));
		int len = abs(ByteConvert.byteArrayToShort(data, 13));
		// MIN_LEN 16 is the 15 fixed bytes plus the video length byte; e.g. a 10-byte photo URL
		// needs 26 bytes and puts that byte at 25.
		int end = MIN_LEN + len;

		if (!dataMinLength(data, end)) {
			return null;
		}
		msg.setPhotoUrl(ByteConvert.fromByte(data, 15, len));
		
		int start = 15 + len;
		len = abs(data[start]);
		start++;
		end += len;
		
		if (!dataMinLength(data, end)) {
			return null;
		}
		msg.setVideoUrl(ByteConvert.fromByte(data, start, len));
		
		return msg;
	}

}
