/*
 * Serializes an accountType plus account and clientId with a header-first layout: the accountType
 * byte, the account and clientId length bytes, then the account bytes and clientId bytes. It is
 * tagged with LoginServerMessage and DefaultEncryptMessage.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.DefaultEncryptMessage;
import com.cytelor.abm.packet.LoginServerMessage;
import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class MobileFindPasswordReqMsg extends RequestMessage implements
		LoginServerMessage, DefaultEncryptMessage {
	private byte accountType;
	private String account;
	private String clientId;

	public MobileFindPasswordReqMsg(byte accountType, String account,
			String clientId) {
		this.accountType = accountType;
		this.account = account;
		this.clientId = clientId;
	}

	public byte[] toByteArray() {
		byte[] accountBytes = ByteConvert.stringToByteArray(account);
		byte[] clientIdBytes = ByteConvert.stringToByteArray(clientId);

		// Three one-byte slots come before the strings; an 11-byte account and an 8-byte clientId
		// give len = 3 + 19 = 22.
		int len = 3; //accountType + accountLen, clientIdLen
		len += accountBytes.length + clientIdBytes.length;

		byte[] ret = new byte[len];
		int offset = 0;
		ret[offset] = accountType;
		offset++;
		// Both lengths are written before either string so a reader can split the two bodies; the
		// casts keep only the low 8 bits of each length.
		ret[offset] = (byte) accountBytes.length;
		offset++;
		ret[offset] = (byte) clientIdBytes.length;
		offset++;
		ByteUtil.copyArray(ret, offset, accountBytes);
		offset += accountBytes.length;
		ByteUtil.copyArray(ret, offset, clientIdBytes);
		offset += clientIdBytes.length;
		return ret;
	}

	public String toString() {
		return new StringBuffer().append("accountType:")
				.append(accountType).append("account:").append(account).append(
						"clientId:").append(clientId).toString();
	}
}
