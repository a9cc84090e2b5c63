/*
 * Decodes a list of shares: an 8-byte start id header, then share records read until fewer than 24
 * bytes remain. Each record holds ids, type, time and play time, a description with a two-byte
 * length, a push industry byte and a cover URL with a one-byte unsigned length. A truncated record
 * ends the loop, and the records before it are still returned.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareMyJoinRspMsg;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ShareMyJoinMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 8)) {
			return null;
		}
		
		ShareMyJoinRspMsg msg = new ShareMyJoinRspMsg();
		ByteBuffer buffer = ByteBuffer.wrap(data);

		byte[] sb4 = new byte[4];
		byte[] sb8 = new byte[8];

		buffer.get(sb8, 0, 8);
		msg.setStartId(ByteConvert.byteArrayToLong(sb8, 0));

		List<ShareInfo> shareList = new ArrayList<ShareInfo>();
		byte[] s256 = new byte[256];
		byte[] s2 = new byte[2];		

		while (buffer.remaining() >= 24) {
			ShareInfo shareInfo = new ShareInfo();

			buffer.get(sb4, 0, 4);// 4
			shareInfo.setShareId(ByteConvert.byteArrayToInt(sb4));
			buffer.get(sb4, 0, 4);// 4
			shareInfo.setShareUserId(ByteConvert.byteArrayToInt(sb4));
			shareInfo.setType(buffer.get());
			buffer.get(sb8, 0, 8); // 8
			shareInfo.setTime(ByteConvert.byteArrayToLong(sb8, 0));
			buffer.get(sb4, 0, 4);// 4
			shareInfo.setPlayTime(ByteConvert.byteArrayToInt(sb4));

			// 秀描述len+描述
			buffer.get(s2, 0, 2);
			int len = abs(ByteConvert.byteArrayToShort(s2));
			// The 2 extra bytes are the push industry byte and the URL length byte.
			if (buffer.remaining() < len + 2) {
				break;
			}
			s256 = ensureCapacity(s256, len);
			buffer.get(s256, 0, len);
			shareInfo.setShareDescription(ByteConvert.fromByte(s256, 0, len));
			shareInfo.setPushIndustry(buffer.get());

			// url len+url
			len = buffer.get() & 0xFF;
			if (buffer.remaining() < len) {
				break;
			}
			// No capacity check is needed here: the unsigned length is at most 255, and s256 never
			// shrinks below 256 bytes.
			buffer.get(s256, 0, len);
			shareInfo.setCoverUrl(ByteConvert.fromByte(s256, 0, len));

			shareList.add(shareInfo);
		}

		msg.setShareList(shareList);
		return msg;
	}

	private static byte[] ensureCapacity(byte[] buf, int len) {
		return len > buf.length ? new byte[len] : buf;
	}

}
