/*
 * Encodes a list of share IDs as consecutive 4-byte ints with no count or length prefix, so the
 * number of IDs follows only from the body length.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

import java.util.Arrays;

/**
 * 获取分享的点赞数和转发数
 * 
 */
public class ShareStatisticsReqMsg extends RequestMessage {

	private int[] shareIds;

	public ShareStatisticsReqMsg(int[] shareIds) {
		super();
		this.shareIds = shareIds;
	}

	@Override
	public byte[] toByteArray() {

		// A null or empty array yields an empty body instead of an exception.
		if (shareIds == null || shareIds.length == 0) {
			return new byte[0];
		}

		byte[] result = new byte[shareIds.length * 4];
		int offset = 0;
		// copyArray's return value is ignored; offset steps by 4 per ID, so three IDs fill bytes 0
		// through 11.
		for (int shareId : shareIds) {
			ByteUtil.copyArray(result, offset, ByteConvert
					.intToByteArray(shareId));
			offset += 4;
		}

		return result;
	}

	@Override
	public String toString() {

		StringBuffer str = new StringBuffer();
		str.append(" shareIds:").append(Arrays.toString(shareIds));
		return str.toString();
	}
}
