/*
 * Serializes a privacy change as the type byte first, followed by the user id in ByteConvert int
 * form.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 修改用户隐私Req消息
 * 
 * 
 */

public class ModifyPrivacySelfReqMsg extends RequestMessage {
	private int userId;
	private byte type;

	public ModifyPrivacySelfReqMsg(int userId, byte type) {
		this.userId = userId;
		this.type = type;
	}

	public byte[] toByteArray() {
		byte[] userIdBytes = ByteConvert.intToByteArray(userId);

		// One byte for type plus the converted id, so the id always starts at index 1.
		int size = 1 + userIdBytes.length;
		byte[] ret = new byte[size];

		int offset = 0;
		ret[offset] = type;
		offset += 1;
		ByteUtil.copyArray(ret, offset, userIdBytes);
		offset += userIdBytes.length;

		return ret;
	}

	/**
	 * type is left out of the text form.
	 */
	public String toString() {
		return new StringBuffer().append("userId:").append(userId).toString();
	}
}
