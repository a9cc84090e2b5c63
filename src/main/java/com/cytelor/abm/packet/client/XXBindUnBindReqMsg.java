/*
 * Unbinding request whose body, per the header comment, is a one-byte ID length followed by the ID
 * bytes. For example, an 8-byte ID gives a 9-byte body, and the ID must encode to fewer than 256
 * bytes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/*
 * 功能说明：(字节数+ 字段含义)
 * 1  ID长度
 * 变长 ID
 */
public class XXBindUnBindReqMsg extends RequestMessage {

	/** 用户名 */
    private String id;
    
	public XXBindUnBindReqMsg(String id) {
		super();
		this.id = id;
	}

	@Override
	public byte[] toByteArray() {

		byte[] idByte = ByteConvert.stringToByteArray(id);

		byte[] result = new byte[1+ idByte.length];

		result[0] = (byte) idByte.length;
		
		ByteUtil.copyArray(result, 1, idByte);

		return result;
	}

	@Override
	public String toString() {

		StringBuffer str = new StringBuffer();
		str.append("id:").append(id);

		return str.toString();
	}
}
