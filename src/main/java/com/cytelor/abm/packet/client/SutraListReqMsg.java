/*
 * Requests a page of sutra volumes: an 8-byte start ID followed by the 4-byte number of entries
 * wanted, 12 bytes in all.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/*
 * 功能说明：(字节数+ 字段含义)
 * 8     开始ID
 * 4	 当前请求条数
 */
public class SutraListReqMsg extends RequestMessage {

	/** 开始ID */
    private long startId;
    
    private int num;

	public SutraListReqMsg(long startId, int num) {
		super();
		this.startId = startId;
		this.num = num;
	}

	@Override
	public byte[] toByteArray() {

		byte[] sId = ByteConvert.longToByteArray(startId);
		byte[] pIntro = ByteConvert.intToByteArray(num);

		// The buffer is sized from the two converted arrays. The running offset tmp then places
		// num right after the start ID, at offset 8.
		byte[] result = new byte[sId.length + pIntro.length];

		int tmp = 0;
		tmp += ByteUtil.copyArray(result, tmp, sId);
		tmp += ByteUtil.copyArray(result, tmp, pIntro);

		return result;
	}

	@Override
	public String toString() {

		StringBuffer str = new StringBuffer();
		str.append("startId:").append(startId).append("num:").append(num);

		return str.toString();
	}
}
