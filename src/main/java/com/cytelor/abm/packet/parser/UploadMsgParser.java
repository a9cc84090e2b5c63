/*
 * Parses an upload response: status at offset 0, an 8-byte music id at offsets 1 to 8, a one-byte
 * URL length at offset 9, and the URL from offset 10. For example, a 20-byte URL needs 30 bytes,
 * and anything shorter returns null.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.UploadRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class UploadMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 10;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		byte status = data[0];
		long musicId = ByteConvert.byteArrayToLong(data, 1);
		int cropUrlLen = abs(data[9]);
		if (!dataMinLength(data, MIN_LEN + cropUrlLen)) {
			return null;
		}
		String cropUrl = ByteConvert.fromByte(data, MIN_LEN, cropUrlLen);
		UploadRspMsg message = new UploadRspMsg(status, musicId, cropUrl);
		return message;
	}

}
