/*
 * Decodes the full details of one share by absolute offsets: fixed fields fill bytes 0 to 47, then
 * come a tag, three strings with two-byte lengths, a push industry byte, an is-show int and a
 * final string with a four-byte length. Two cursors advance together: start points at the next
 * field, and end is the minimum array length needed so far. end is checked before each string is
 * read, so truncated data returns null instead of reading past the array.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareInfoRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class ShareInfoMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 54;

	@Override
	public Message Parser(byte[] data) {
		if(!dataMinLength(data, MIN_LEN)){
			return null;
		}
		
		ShareInfoRspMsg msg = new ShareInfoRspMsg();
		msg.setStatus(data[0]);
		msg.setShareId(ByteConvert.byteArrayToInt(data, 1));
		msg.setShareUserId(ByteConvert.byteArrayToInt(data, 5));
		msg.setType(data[9]);
		msg.setTime(ByteConvert.byteArrayToLong(data, 10));
		msg.setWidth(ByteConvert.byteArrayToInt(data, 18));
		msg.setHeight(ByteConvert.byteArrayToInt(data, 22));
		msg.setPlayTime(ByteConvert.byteArrayToInt(data, 26));
		msg.setScore(ByteConvert.byteArrayToInt(data, 30));
		msg.setScoreTimes(ByteConvert.byteArrayToInt(data, 34));
		msg.setMyScore(data[38]);
		msg.setViewCount(ByteConvert.byteArrayToInt(data, 39));
		msg.setCommentCount(ByteConvert.byteArrayToInt(data, 43));
		
		int len = abs(data[47]);
		// MIN_LEN 54 is the 48 fixed bytes plus the three two-byte lengths, so end = 54 + len;
		// e.g. a 3-byte tag needs 57 bytes and puts the description length at 51.
		int end = MIN_LEN + len;
		if(!dataMinLength(data, end)){
			return null;
		}
		msg.setTag(ByteConvert.fromByte(data, 48, len));
		
		int start = 48 + len;
		len = abs(ByteConvert.byteArrayToShort(data, start));
		start += 2;		
		end += len;
		if(!dataMinLength(data, end)){
			return null;
		}
		msg.setDescription(ByteConvert.fromByte(data, start, len));
		
		start += len;
		len = abs(ByteConvert.byteArrayToShort(data, start));
		start += 2;		
		end += len;
		if(!dataMinLength(data, end)){
			return null;
		}
		msg.setCoverUrl(ByteConvert.fromByte(data, start, len));
		
		start += len;
		len = abs(ByteConvert.byteArrayToShort(data, start));
		start += 2;		
		end += len;
		if(!dataMinLength(data, end)){
			return null;
		}
		msg.setContent(ByteConvert.fromByte(data, start, len));
		
		start += len;
		// The 9 bytes are the push industry byte, the four-byte is-show and the four-byte length
		// of the last string.
		if(!dataMinLength(data, end + 9)){
			return null;
		}
		msg.setPushIndustry(data[start++]);
		
		msg.setIsShow(ByteConvert.byteArrayToInt(data, start));
		
		start += 4;
		len = ByteConvert.byteArrayToInt(data, start);
		start += 4;		
		// Comparing with data.length - start rather than start + len keeps a huge four-byte length
		// from overflowing int.
		if(len < 0 || len > data.length - start){
			return null;
		}
		msg.setUnreason(ByteConvert.fromByte(data, start, len));
		
		return msg;
	}
}
