/*
 * Serializes a password change as two length bytes, old then new, followed by the old password
 * bytes and then the new password bytes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 修改用户密码Req消息
 * 
 * 
 */
public class ModifyPasswordReqMsg extends RequestMessage {

	private String oldPassword;
	private String newPassword;

	public ModifyPasswordReqMsg(String oldPassword, String newPassword) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	public byte[] toByteArray() {
		byte[] oldPasswordBytes = ByteConvert
				.stringToByteArray(this.oldPassword);
		byte[] newPasswordBytes = ByteConvert
				.stringToByteArray(this.newPassword);

		// Both prefixes come first here, unlike ModifyRemarkReqMsg, which puts each prefix beside
		// its string; an 8-byte old and a 10-byte new password give 2 + 18 = 20.
		int size = 1 + 1 + oldPasswordBytes.length + newPasswordBytes.length;
		byte[] ret = new byte[size];

		int offset = 0;
		// The casts keep only the low 8 bits, so a password over 255 converted bytes would get a
		// prefix that does not match its length.
		ret[offset] = (byte) oldPasswordBytes.length;
		offset += 1;
		ret[offset] = (byte) newPasswordBytes.length;
		offset += 1;
		ByteUtil.copyArray(ret, offset, oldPasswordBytes);
		offset += oldPasswordBytes.length;
		ByteUtil.copyArray(ret, offset, newPasswordBytes);
		offset += newPasswordBytes.length;

		return ret;
	}

	public String toString() {
		// passwords are masked so they never end up in logs
		return new StringBuffer().append(" oldPassword:").append("******")
				.append(" newPassword:").append("******").toString();
	}
}
