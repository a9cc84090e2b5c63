/*
 * Serializes a remark change as two length-prefixed strings, uid first and remark second, even
 * though the constructor takes remark first.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 修改用户备注Req消息
 * 
 * 
 */

public class ModifyRemarkReqMsg extends RequestMessage {
	private String remark;

	private String uid;

	public ModifyRemarkReqMsg(String remark, String uid) {
		this.remark = remark;
		this.uid = uid;
	}

	public byte[] toByteArray() {
		byte[] remarkBytes = ByteConvert.stringToByteArray(remark);
		byte[] uidBytes = ByteConvert.stringToByteArray(uid);

		// Each string has its own one-byte prefix directly before it; a 6-byte uid and a 12-byte
		// remark give 7 + 13 = 20.
		int size = (1 + uidBytes.length) + (1 + remarkBytes.length);
		byte[] ret = new byte[size];

		int offset = 0;
		// The cast keeps only the low 8 bits of each length, so a string over 255 converted bytes
		// gets a mismatched prefix.
		ret[offset] = (byte) uidBytes.length;
		offset += 1;
		ByteUtil.copyArray(ret, offset, uidBytes);
		offset += uidBytes.length;
		ret[offset] = (byte) remarkBytes.length;
		offset += 1;
		ByteUtil.copyArray(ret, offset, remarkBytes);
		offset += remarkBytes.length;

		return ret;
	}

	public String toString() {
		return new StringBuffer().append("uid :").append(uid).append("remark:")
				.append(remark).toString();
	}
}
