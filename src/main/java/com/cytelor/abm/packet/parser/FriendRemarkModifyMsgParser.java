/*
 * Decodes a remark-change reply into a FriendRemarkModifyRspMsg: a status byte, a length-prefixed
 * uid string, then a length-prefixed remark string. Null is returned whenever a length check fails
 * for the bytes that the lengths declare so far.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendRemarkModifyRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class FriendRemarkModifyMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if(dataMinLength(data, 3) == false){
			return null;
		}

		int position = 0;
		Byte status = data[position++];
		// The uid length is taken from the byte after status. The check then counts status, both
		// length bytes and the uid. For example, uidlen 4 needs at least 7 bytes.
		int uidlen = abs(data[position]);
		if(dataMinLength(data, uidlen+3) == false){
			return null;
		}
		position++;
		String uid = ByteConvert.fromByte(data, position, uidlen);
		position+=uidlen;
		int remarklen = abs(data[position]);
		// The check is cumulative: uidlen 4 and remarklen 6 need 4 + 6 + 3 = 13 bytes. Any bytes
		// after the remark are ignored.
		if(dataMinLength(data, uidlen+remarklen+3) == false){
			return null;
		}
		position++;
		String remark = ByteConvert.fromByte(data, position, remarklen);

		FriendRemarkModifyRspMsg message = new FriendRemarkModifyRspMsg();
		message.setStatus(status);
		message.setUid(uid);
		message.setRemark(remark);

		return message;
	}

}
