/*
 * Serializes a login request tagged with LoginServerMessage and DefaultEncryptMessage. Unlike the
 * messages that prefix each string individually, this one puts all four length bytes in a header
 * right after accountType. The string bodies then follow in the same order: account, clientId,
 * password, version. fromClassOnline is the final byte.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.DefaultEncryptMessage;
import com.cytelor.abm.packet.LoginServerMessage;
import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 用户登录消息
 * 
 */
public class LoginReqMsg extends RequestMessage implements
		LoginServerMessage, DefaultEncryptMessage {
	private byte accountType;
	private String account;
	private String password;
	private String clientId;
	private String version;
	/**
	 * 是否从微课在线来登录 0：单聊 1：微课在线
	 */
	private byte fromClassOnline;

	public LoginReqMsg(byte accountType, String account, String clientId,
			String password, String version, byte fromClassOnline) {
		this.accountType = accountType;
		this.account = account;
		this.clientId = clientId;
		this.password = password;
		this.version = version;
		this.fromClassOnline = fromClassOnline;
	}

	public byte[] toByteArray() {
		byte[] accountBytes = ByteConvert.stringToByteArray(this.account);
		byte[] clientIdBytes = ByteConvert.stringToByteArray(this.clientId);
		byte[] passwordBytes = ByteConvert.stringToByteArray(this.password);
		byte[] versionBytes = ByteConvert.stringToByteArray(this.version);

		int len = 5; //accountType(byte) + byte accountLen;clientIdLen;passwordLen;versionLen
		// The extra 1 is the trailing fromClassOnline byte; an 11-byte account, 8-byte clientId,
		// 6-byte password and 3-byte version give len = 5 + 28 + 1 = 34.
		len += accountBytes.length +
				clientIdBytes.length + passwordBytes.length + versionBytes.length + 1;

		byte[] ret = new byte[len];
		int offset = 0;
		ret[offset] = accountType;
		offset += 1;
		// The header lists the lengths in the same order the bodies are copied below, which is
		// what lets a reader split the concatenated strings; each cast keeps only the low 8 bits.
		ret[offset] = (byte) accountBytes.length;
		offset += 1;
		ret[offset] = (byte) clientIdBytes.length;
		offset += 1;
		ret[offset] = (byte) passwordBytes.length;
		offset += 1;
		ret[offset] = (byte) versionBytes.length;
		offset += 1;

		ByteUtil.copyArray(ret, offset, accountBytes);
		offset += accountBytes.length;
		ByteUtil.copyArray(ret, offset, clientIdBytes);
		offset += clientIdBytes.length;
		ByteUtil.copyArray(ret, offset, passwordBytes);
		offset += passwordBytes.length;
		ByteUtil.copyArray(ret, offset, versionBytes);
		offset += versionBytes.length;
		// fromClassOnline is written after all the strings, landing at index len - 1.
		ret[offset] = fromClassOnline;
		offset += 1;

		return ret;
	}

	/**
	 * fromClassOnline is left out of the text form.
	 */
	public String toString() {
		// the password is masked so it never ends up in logs
		return new StringBuffer().append("accountType:")
				.append(accountType).append("account:").append(account).append(
						"passwd:").append("******").append("clientId:").append(
						clientId).append("version:").append(version).toString();
	}
}
