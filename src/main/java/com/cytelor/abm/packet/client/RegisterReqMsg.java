/*
 * Serialises registration data: client id, version, email, nickname, a sex byte, birthday and
 * password. Each string is written as a one-byte length followed by its bytes, in a fixed order
 * the receiver must follow. All values come from the constructor. The class also implements
 * LoginServerMessage and DefaultEncryptMessage, so other code can test for those types. toString
 * hides the password.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.DefaultEncryptMessage;
import com.cytelor.abm.packet.LoginServerMessage;
import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 邮箱注册、用户数据封装
 */
public class RegisterReqMsg extends RequestMessage implements LoginServerMessage,DefaultEncryptMessage {
	private String clientId;
	private String version;
	private String email;
	private String nickname;
	private byte sex;
	private String birthday;
	private String password;

	public RegisterReqMsg(String clientId, String version, String email, String nickname, byte sex, String birthday, String password) {
		this.clientId = clientId;
		this.version = version;
		this.email = email;
		this.nickname = nickname;
		this.sex = sex;
		this.birthday = birthday;
		this.password = password;
	}

	@Override
	public byte[] toByteArray() {
		byte[] clientIdBytes = ByteConvert.stringToByteArray(clientId);
		byte[] versionBytes = ByteConvert.stringToByteArray(version);
		byte[] emailBytes = ByteConvert.stringToByteArray(email);
		byte[] nicknameBytes  = ByteConvert.stringToByteArray(nickname);
		byte[] birthdayBytes = ByteConvert.stringToByteArray(birthday);
		byte[] pwdBytes = ByteConvert.stringToByteArray(password);
		// The size is six length bytes, one sex byte and the string bytes. For example, strings of
		// 8, 3, 12, 5, 10 and 6 bytes give 6 + 1 + 44 = 51.
		byte[] dest = new byte[1 + clientIdBytes.length + 1 + versionBytes.length + 1 + emailBytes.length + 1 + nicknameBytes.length + 1 + 1 + birthdayBytes.length + 1 + pwdBytes.length];
		int index = 0;

		// Each prefix is a single byte, so every string must encode to at most 255 bytes for its
		// length to be read back as written.
		dest[index++] = (byte)clientIdBytes.length;
		ByteUtil.copyArray(dest, index, clientIdBytes);
		index += clientIdBytes.length;
		
		dest[index++]=(byte)versionBytes.length;
		ByteUtil.copyArray(dest, index, versionBytes);
		index += versionBytes.length;
		
		dest[index++]=(byte)emailBytes.length;
		ByteUtil.copyArray(dest, index, emailBytes);
		index += emailBytes.length;
		
		dest[index++]=(byte)nicknameBytes.length;
		ByteUtil.copyArray(dest, index, nicknameBytes);
		index += nicknameBytes.length;
		
		// sex is written raw, with no prefix, between the nickname and the birthday.
		dest[index++]=sex;
		
		dest[index++]=(byte)birthdayBytes.length;
		ByteUtil.copyArray(dest, index, birthdayBytes);
		index += birthdayBytes.length;
		
		dest[index++]=(byte)pwdBytes.length;
		// index is not advanced after this copy because nothing follows the password.
		ByteUtil.copyArray(dest, index, pwdBytes);
		
		return dest;
	}

	@Override
	public String toString() {
		// The password is written as *** so its value does not appear in the log text.
		return new StringBuffer().append(" clientId:").append(clientId).append(" version:").append(version).append(" nickname:").append(nickname).append(" email:").append(email).append("sex:").append(sex).append(" birthday:").append(birthday).append("password:")
				.append("***").toString();
	}
}
