/*
 * Decodes a page of shares for a category: a 12-byte header of category id and start id, then
 * share records until fewer than 25 bytes remain. Each record has ids, type, time and play time, a
 * description with a two-byte length, a push industry byte and a cover URL with a two-byte length.
 * When a length runs past the data the loop stops, and the shares decoded so far are returned. The
 * scratch array is reused across records and grown for longer strings.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareListRspMsg;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ShareListMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {

		if (!dataMinLength(data, 12)) {
			return null;
		}

		ShareListRspMsg msg = new ShareListRspMsg();
		ByteBuffer buffer = ByteBuffer.wrap(data);

		byte[] sb4 = new byte[4];
		byte[] sb8 = new byte[8];

		buffer.get(sb4, 0, 4);
		msg.setCategoryId(ByteConvert.byteArrayToInt(sb4));

		buffer.get(sb8, 0, 8);
		msg.setStartId(ByteConvert.byteArrayToLong(sb8, 0));

		List<ShareInfo> shareList = new ArrayList<ShareInfo>();
		byte[] s2048 = new byte[2560];
		int len = 0;

		while (buffer.remaining() >= 25) {
			ShareInfo shareInfo = new ShareInfo();

			buffer.get(sb4, 0, 4);// 4
			shareInfo.setShareId(ByteConvert.byteArrayToInt(sb4));
			buffer.get(sb4, 0, 4);// 4
			shareInfo.setShareUserId(ByteConvert.byteArrayToInt(sb4));
			shareInfo.setType(buffer.get()); // 1
			buffer.get(sb8, 0, 8); // 8
			shareInfo.setTime(ByteConvert.byteArrayToLong(sb8, 0));
			buffer.get(sb4, 0, 4);// 4
			shareInfo.setPlayTime(ByteConvert.byteArrayToInt(sb4));

			// 秀描述len+描述
			byte[] s2 = new byte[2];
			buffer.get(s2, 0, 2);
			len = abs(ByteConvert.byteArrayToShort(s2));
			// The 3 bytes beyond the description are the push industry byte and the two-byte URL
			// length read after it.
			if (buffer.remaining() < len + 3) {
				break;
			}
			s2048 = ensureCapacity(s2048, len);
			buffer.get(s2048, 0, len);
			shareInfo.setShareDescription(ByteConvert.fromByte(s2048, 0, len));
			shareInfo.setPushIndustry(buffer.get()); // 1

			// url len+url
			buffer.get(s2, 0, 2);
			len = abs(ByteConvert.byteArrayToShort(s2));
			if (buffer.remaining() < len) {
				break;
			}
			s2048 = ensureCapacity(s2048, len);
			buffer.get(s2048, 0, len);
			shareInfo.setCoverUrl(ByteConvert.fromByte(s2048, 0, len));

			shareList.add(shareInfo);
		}

		msg.setShareList(shareList);
		return msg;
	}

	/**
	 * Returns a new array of exactly len bytes without copying, since each read overwrites it from
	 * index 0.
	 */
	private static byte[] ensureCapacity(byte[] buf, int len) {
		return len > buf.length ? new byte[len] : buf;
	}
}
