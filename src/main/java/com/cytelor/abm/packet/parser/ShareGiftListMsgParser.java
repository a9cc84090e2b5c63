/*
 * Decodes the gift list of a share: a 16-byte header of share id, start id and total amount, then
 * records that pair a gift with the user who sent it, each wrapped in a ShareGift. Every string
 * has a single signed length byte in front of it, so one 256-byte scratch array serves all reads.
 * A bad length in one of the three gift strings discards the whole reply by returning null. A bad
 * length in a user string only ends the loop, and the records decoded before it are kept.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareGiftListRspMsg;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.pojo.ShareGift;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ShareGiftListMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 16;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		ShareGiftListRspMsg msg = new ShareGiftListRspMsg();
		ByteBuffer buffer = ByteBuffer.wrap(data);

		byte[] s4 = new byte[4];
		byte[] s8 = new byte[8];
		buffer.get(s4, 0, 4);
		msg.setShareId(ByteConvert.byteArrayToInt(s4));

		buffer.get(s8, 0, 8);
		msg.setStartId(ByteConvert.byteArrayToLong(s8, 0));

		buffer.get(s4, 0, 4);
		msg.setTotalAmount(ByteConvert.byteArrayToInt(s4));

		List<ShareGift> shareGiftList = new ArrayList<ShareGift>();
		byte[] s256 = new byte[256];
		// 19 is a record with every string empty: 4 gift id, 4 gift count, three gift length
		// bytes, 4 user id, 1 sex byte and three user length bytes.
		while (buffer.remaining() >= 19) {
			GiftInfo gift = new GiftInfo();

			buffer.get(s4, 0, 4);
			gift.setGiftId(ByteConvert.byteArrayToInt(s4));
			buffer.get(s4, 0, 4);
			gift.setGiftNum(ByteConvert.byteArrayToInt(s4));

			byte len = buffer.get();
			// Rejecting negative lengths also caps each string at 127 bytes, well within s256.
			if (len < 0 || buffer.remaining() < len) {
				return null;
			}
			buffer.get(s256, 0, len);
			gift.setName(ByteConvert.fromByte(s256, 0, len));

			len = buffer.get();
			if (len < 0 || buffer.remaining() < len) {
				return null;
			}
			buffer.get(s256, 0, len);
			gift.setUnit(ByteConvert.fromByte(s256, 0, len));

			len = buffer.get();
			if (len < 0 || buffer.remaining() < len) {
				return null;
			}
			buffer.get(s256, 0, len);
			gift.setThumbUrl(ByteConvert.fromByte(s256, 0, len));

			UserInfo user = new UserInfo();

			buffer.get(s4, 0, 4);
			user.setUserId(ByteConvert.byteArrayToInt(s4));
			user.setSex(buffer.get());

			len = buffer.get();
			if (len < 0 || buffer.remaining() < len) {
				break;
			}
			buffer.get(s256, 0, len);
			user.setBirthday(ByteConvert.fromByte(s256, 0, len));

			len = buffer.get();
			if (len < 0 || buffer.remaining() < len) {
				break;
			}
			buffer.get(s256, 0, len);
			user.setName(ByteConvert.fromByte(s256, 0, len));

			len = buffer.get();
			if (len < 0 || buffer.remaining() < len) {
				break;
			}
			buffer.get(s256, 0, len);
			user.setAvatar(ByteConvert.fromByte(s256, 0, len));

			ShareGift shareGift = new ShareGift();
			shareGift.setGift(gift);
			shareGift.setUser(user);

			shareGiftList.add(shareGift);
		}

		msg.setList(shareGiftList);

		return msg;
	}

}
