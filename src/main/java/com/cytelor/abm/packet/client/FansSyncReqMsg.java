/*
 * Encodes a fan list sync page as startId followed directly by num, with no type byte or padding.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 粉丝信息同步
 * 
 */
public class FansSyncReqMsg extends RequestMessage {

	private long startId;
	private int num;

	public FansSyncReqMsg(long startId, int num) {
		super();
		this.startId = startId;
		this.num = num;
	}

	@Override
	public byte[] toByteArray() {
		byte[] startIdArray = ByteConvert.longToByteArray(startId);
		byte[] numArray = ByteConvert.intToByteArray(num);
		// The size follows the converted arrays. With 8- and 4-byte conversions the body is 12
		// bytes and num starts at index 8.
		byte[] data = new byte[startIdArray.length + numArray.length];
		ByteUtil.copyArray(data, 0, startIdArray);
		ByteUtil.copyArray(data, 0 + startIdArray.length, numArray);
		return data;
	}

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("startId:").append(startId)
		.append("num:").append(num);
		return sb.toString();
	}

}
