/*
 * Binding request carrying a username and a password, each after its own one-byte length prefix,
 * username first. The buffer size is summed password-first, but addition order does not affect the
 * total.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 描述： 心心看绑定请求包
 * 
 */
public class XXBindReqMsg extends RequestMessage {

	/** 心心看绑定用户名 */
	private String userName;	
	
	/** 心心看绑定密码 */
	private String password;
		
	public XXBindReqMsg(String userName, String password) {

		super();
		this.password = password;
		this.userName = userName;
	}

	@Override
	public byte[] toByteArray() {

		byte[] pw = ByteConvert.stringToByteArray(password);
		byte[] un = ByteConvert.stringToByteArray(userName);

		byte[] result = new byte[1+1 + pw.length + un.length];

		int len = 0;
		// With a 5-byte username, its bytes fill offsets 1 to 5, the password prefix sits at 6,
		// and the password starts at 7.
		result[0] = (byte) un.length;
		len++;
		len+= ByteUtil.copyArray(result, len, un);
		
		result[len] = (byte) pw.length;
		len ++;
		len += ByteUtil.copyArray(result, len, pw);
		

		return result;
	}

	@Override
	public String toString() {

		// The text includes only the username; the password is left out.
		StringBuffer buffer = new StringBuffer();
		buffer.append("name:").append(userName);

		return buffer.toString();
	}
}
