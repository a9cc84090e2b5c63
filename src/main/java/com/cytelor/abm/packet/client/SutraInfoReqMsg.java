/*
 * Requests the details of one sutra volume. As the header comment lays out, the body is only the
 * 4-byte volume ID, converted and then copied into a fresh array sized from the converted bytes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/*
 * 功能说明：(字节数+ 字段含义)
 * int 经卷ID
 */
public class SutraInfoReqMsg extends RequestMessage {

	/** 经卷ID */
    private int sutraId;
    
	public SutraInfoReqMsg(int sutraId) {
		super();
		this.sutraId = sutraId;
	}

	@Override
	public byte[] toByteArray() {

		byte[] sid = ByteConvert.intToByteArray(sutraId);
		byte[] result = new byte[sid.length];

		ByteUtil.copyArray(result, 0, sid);

		return result;
	}

	@Override
	public String toString() {

		StringBuffer str = new StringBuffer();
		str.append("sutraId:").append(sutraId);

		return str.toString();
	}
}
