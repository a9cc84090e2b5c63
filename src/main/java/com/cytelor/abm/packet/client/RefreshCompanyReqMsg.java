/*
 * Encodes an operation byte followed by the raw bytes of the user id. The string has no length
 * prefix, so it runs to the end of the array.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 *用户登录信息刷新
 */
public class RefreshCompanyReqMsg extends RequestMessage {
	private String userId;
	private Byte operate;
	
	public RefreshCompanyReqMsg(String userId, Byte operate) {
		this.userId = userId;
		this.operate = operate;
	}

	@Override
	public byte[] toByteArray() {
		byte[] userIdBytes = ByteConvert.stringToByteArray(userId);
		byte[] dest = new byte[1+userIdBytes.length];
		
		// operate is a boxed Byte, so unboxing it here throws NullPointerException if the object
		// was constructed with null.
		dest[0] = operate;
		ByteUtil.copyArray(dest, 1, userIdBytes);
		return dest;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("userId:").append(userId).toString();
	}

}
