/*
 * Encodes a group creation request whose body is the userids string prefixed by its encoded length
 * as a two-byte short.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 创建群
 * 
 */
public class ChatRmCreateReqMsg extends RequestMessage {

	private String userids;

	public ChatRmCreateReqMsg(String userids) {
		this.userids = userids;
	}

	@Override
	public byte[] toByteArray() {
		byte[] bUserids = ByteConvert.stringToByteArray(userids);
		// The short cast keeps only the low 16 bits, so an encoding longer than 32767 bytes would
		// record a wrong or negative length.
		short len_userid = (short) bUserids.length;

		byte[] data = new byte[2 + bUserids.length];
		ByteUtil.copyArray(data, 0, ByteConvert.shortToByteArray(len_userid));
		ByteUtil.copyArray(data, 2, bUserids);
		return data;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("userids:").append(userids);
		return sb.toString();
	}

}
