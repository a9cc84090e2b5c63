/*
 * Encodes a page request for pending friend requests as startId then num, joined with no header.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 未决好友同步请求
 * 
 */
public class FriendRequestSyncReqMsg extends RequestMessage {

	private long startId;
	private int num;

	public FriendRequestSyncReqMsg(long startId, int num) {
		super();
		this.startId = startId;
		this.num = num;
	}

	@Override
	public byte[] toByteArray() {
		byte[] startIdArray = ByteConvert.longToByteArray(startId);
		byte[] numArray = ByteConvert.intToByteArray(num);
		// The offsets follow the converted lengths, so num always starts right after startId. 8-
		// and 4-byte encodings give a 12-byte body.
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
