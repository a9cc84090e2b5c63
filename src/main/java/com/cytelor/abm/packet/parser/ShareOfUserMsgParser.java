/*
 * Decodes the shares of one user: a 12-byte header of that user id and the start id, then records
 * read until fewer than 21 bytes remain, none carrying a user id of its own. Each record has share
 * id, type, time and play time, a description with a two-byte length, push industry, an is-show
 * int, a string with a one-byte length and a cover URL with a two-byte length. A truncated record
 * stops the loop, and the records decoded before it are kept.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareOfUserRspMsg;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ShareOfUserMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 12;

	@Override
	public Message Parser(byte[] data) {
		if (data == null || !dataMinLength(data, MIN_LEN))
			return null;

		ShareOfUserRspMsg msg = new ShareOfUserRspMsg();
		ByteBuffer buffer = ByteBuffer.wrap(data);

		byte[] sb4 = new byte[4];
		byte[] sb8 = new byte[8];
		buffer.get(sb4, 0, 4);
		msg.setShareUserId(ByteConvert.byteArrayToInt(sb4));
		
		buffer.get(sb8, 0, 8);
		msg.setStartId(ByteConvert.byteArrayToLong(sb8, 0));
		
		List<ShareInfo> shareList = new ArrayList<ShareInfo>();
		int len = 0;
		byte[] s2560 = new byte[2560];
		while(buffer.remaining() >= 21){
			ShareInfo share = new ShareInfo();

			buffer.get(sb4, 0, 4);// 4
			share.setShareId(ByteConvert.byteArrayToInt(sb4));
			
			share.setType(buffer.get());
			buffer.get(sb8, 0, 8); // 8
			share.setTime(ByteConvert.byteArrayToLong(sb8, 0));
			
			buffer.get(sb4, 0, 4);// 4
			share.setPlayTime(ByteConvert.byteArrayToInt(sb4));

			// 秀描述len+描述
			byte[] s2 = new byte[2];
			buffer.get(s2, 0, 2);
			len = abs(ByteConvert.byteArrayToShort(s2));
			// 6 covers the push industry byte, the four-byte is-show and the one-byte length that
			// follow the description.
			if (buffer.remaining() < len + 6) {
				break;
			}
			s2560 = ensureCapacity(s2560, len);
			buffer.get(s2560, 0, len);
			share.setShareDescription(ByteConvert.fromByte(s2560, 0, len));
			
			share.setPushIndustry(buffer.get());
			
			buffer.get(sb4, 0, 4); //is_show
			share.setIsShow(ByteConvert.byteArrayToInt(sb4));
			
			len = buffer.get() & 0xFF;
			// The extra 2 bytes are the cover URL's two-byte length. The string read next is at
			// most 255 bytes, which always fits because the scratch array starts at 2560 and only
			// grows.
			if (buffer.remaining() < len + 2) {
				break;
			}
			buffer.get(s2560, 0, len);
			share.setUnreason(ByteConvert.fromByte(s2560, 0, len));

			buffer.get(s2, 0, 2);
			len = abs(ByteConvert.byteArrayToShort(s2));
			if (buffer.remaining() < len) {
				break;
			}
			s2560 = ensureCapacity(s2560, len);
			buffer.get(s2560, 0, len);
			share.setCoverUrl(ByteConvert.fromByte(s2560, 0, len));
			
			shareList.add(share);
		}
		
		msg.setShareList(shareList);

		return msg;
	}

	private static byte[] ensureCapacity(byte[] buf, int len) {
		return len > buf.length ? new byte[len] : buf;
	}
}
