/*
 * Decodes a share's comment list reply: a 12-byte header of share id and start id, then comment
 * records read from a ByteBuffer until fewer than 20 bytes remain. Each record carries ids, a time
 * and three length-prefixed strings (user name, avatar, content). One scratch array is reused for
 * every string read and is grown only when a content length exceeds it. A record whose lengths run
 * past the data ends the loop, and the comments decoded before it are still returned.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareCommentListRspMsg;
import com.cytelor.abm.pojo.ShareComment;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ShareCommentListMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 12;

	@Override
	public Message Parser(byte[] data) {
		if (data == null || !dataMinLength(data, MIN_LEN))
			return null;

		ShareCommentListRspMsg msg = new ShareCommentListRspMsg();

		ByteBuffer buffer = ByteBuffer.wrap(data);

		byte[] sb4 = new byte[4];
		byte[] sb8 = new byte[8];
		buffer.get(sb4, 0, 4);
		msg.setShareId(ByteConvert.byteArrayToInt(sb4));

		buffer.get(sb8, 0, 8);
		msg.setStartId(ByteConvert.byteArrayToLong(sb8, 0));

		List<ShareComment> commentList = new ArrayList<ShareComment>();
		int len = 0;
		byte[] s1024 = new byte[1024];
		// 20 is the size of a record whose strings are all empty: 4 comment id, 4 user id, 8 time,
		// 1 name length, 1 avatar length and 2 content length.
		while (buffer.remaining() >= 20) {
			ShareComment comment = new ShareComment();

			buffer.get(sb4, 0, 4);
			comment.setCommentId(ByteConvert.byteArrayToInt(sb4));
			buffer.get(sb4, 0, 4);
			comment.setUserId(ByteConvert.byteArrayToInt(sb4));
			buffer.get(sb8, 0, 8);
			comment.setCommentTime(ByteConvert.byteArrayToLong(sb8, 0));

			len = abs(buffer.get());
			// Besides the name, the 3 extra bytes are the avatar length byte and the two-byte
			// content length that follow it.
			if (buffer.remaining() < len + 3) {
				break;
			}
			buffer.get(s1024, 0, len);
			comment.setUserName(ByteConvert.fromByte(s1024, 0, len));

			len = buffer.get() & 0xFF;
			if (buffer.remaining() < len + 2) {
				break;
			}
			buffer.get(s1024, 0, len);
			comment.setAvatar(ByteConvert.fromByte(s1024, 0, len));

			byte[] s2 = new byte[2];
			buffer.get(s2, 0, 2);
			len = abs(ByteConvert.byteArrayToShort(s2));
			if (buffer.remaining() < len) {
				break;
			}
			// A two-byte content length can exceed the 1024-byte scratch array, so it is swapped
			// for a new array of exactly len bytes; nothing is copied because each read overwrites
			// it from index 0.
			s1024 = ensureCapacity(s1024, len);
			buffer.get(s1024, 0, len);
			comment.setCommentContent(ByteConvert.fromByte(s1024, 0, len));

			commentList.add(comment);
		}

		msg.setCommentList(commentList);
		return msg;
	}

	private static byte[] ensureCapacity(byte[] buf, int len) {
		return len > buf.length ? new byte[len] : buf;
	}

}
