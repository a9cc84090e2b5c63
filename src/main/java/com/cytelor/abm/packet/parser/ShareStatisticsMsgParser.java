/*
 * Decodes share statistics as a run of 20-byte records with no header, each made of five four-byte
 * ints: share id, score, score times, view count and comment count. MIN_LEN requires at least one
 * record.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareStatisticsRspMsg;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ShareStatisticsMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 20;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN))
			return null;
		ShareStatisticsRspMsg msg = new ShareStatisticsRspMsg();

		ByteBuffer buffer = ByteBuffer.wrap(data);

		List<ShareInfo> shareList = new ArrayList<ShareInfo>();
		byte[] b4 = new byte[4];
		// Trailing bytes short of a full record are ignored; e.g. 45 bytes yield two records and
		// the last 5 are dropped.
		while (buffer.remaining() >= 20) {
			ShareInfo share = new ShareInfo();
			buffer.get(b4);
			share.setShareId(ByteConvert.byteArrayToInt(b4));
			buffer.get(b4);
			share.setScore(ByteConvert.byteArrayToInt(b4));
			buffer.get(b4);
			share.setScoreTimes(ByteConvert.byteArrayToInt(b4));
			buffer.get(b4);
			share.setViewCount(ByteConvert.byteArrayToInt(b4));
			buffer.get(b4);
			share.setCommentCount(ByteConvert.byteArrayToInt(b4));

			shareList.add(share);
		}
		msg.setShareList(shareList);

		return msg;
	}

}
