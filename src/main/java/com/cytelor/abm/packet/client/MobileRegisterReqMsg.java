/*
 * Serializes a step byte, then the account and clientId length bytes, then both strings' bytes.
 * This is the same header-first layout as MobileFindPasswordReqMsg, but with step in the first
 * slot instead of an account type.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.DefaultEncryptMessage;
import com.cytelor.abm.packet.LoginServerMessage;
import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 检验账户Req消息
 * 
 * 
 */
public class MobileRegisterReqMsg extends RequestMessage implements
		LoginServerMessage, DefaultEncryptMessage {
	private String account;
	private String clientId;
	private byte step;

	public MobileRegisterReqMsg(String account, String clientId, byte step) {
		this.account = account;
		this.clientId = clientId;
		this.step = step;
	}

	public byte[] toByteArray() {
		byte[] accountBytes = ByteConvert.stringToByteArray(account);
		byte[] clientIdBytes = ByteConvert.stringToByteArray(clientId);

		// step plus the two length bytes make up the fixed 3; an 11-byte account and an 8-byte
		// clientId give len = 22.
		int len = 3; //step + accountLen, clientIdLen
		len += accountBytes.length + clientIdBytes.length;

		byte[] ret = new byte[len];
		int offset = 0;
		ret[offset] = step;
		offset++;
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

	/**
	 * step is not part of the text form.
	 */
	public String toString() {
		return new StringBuffer().append("account:")
				.append(account).append("clientId:").append(clientId).toString();
	}
}
