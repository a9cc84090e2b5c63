/*
 * Requests a user's info as a 7-byte body: a 4-byte user ID, a 2-byte version, and one byte
 * choosing what the client wants back, matching the header comment.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/*
 * 功能说明：(字节数+ 字段含义)
 * 4 用户ID
 * 2 版本号
 * 1 客户端回复 0--不回复，1--发送星币、释义和订阅信息，2--发送礼品信息，优先级:2>1>0
 */
public class UserInfoReqMsg extends RequestMessage {

	/** 用户ID */
    private int userId;
    
    /** 版本号 */
    private short version;
    
    /** 客户端回复   */
    private byte response;
    
	public UserInfoReqMsg(int userId, short version, byte response) {
		super();
		this.userId = userId;
		this.version = version;
		this.response = response;
	}

	@Override
	public byte[] toByteArray() {

		byte[] uId = ByteConvert.intToByteArray(userId);

		// The 2 and 1 are the short version and the response byte; only the ID's size comes from a
		// converted array.
		byte[] result = new byte[uId.length+2+1];

		int tmp = 0;
		tmp += ByteUtil.copyArray(result, tmp, uId);
		
		tmp += ByteUtil.copyArray(result, tmp, ByteConvert.shortToByteArray(version));
		
		// response takes offset 6, the last slot, so tmp needs no further increment. Per the
		// header comment, its values are 0, 1 or 2, and 2 takes priority over 1.
		result[tmp]=response;

		return result;
	}

	@Override
	public String toString() {

		StringBuffer str = new StringBuffer();
		str.append(" userId:").append(userId)
		.append(" version:").append(version)
		.append(" response:").append(response);
		return str.toString();
	}
}
