/*
 * Encodes a friend list sync page: a leading type byte, then startId and num as ByteConvert
 * produces them.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 好友列表同步
 * 
 */
public class FriendSyncReqMsg extends RequestMessage {

	private byte type;
	private long startId;
	private int num;
	
	public FriendSyncReqMsg(byte type, long startId, int num) {
		super();
		this.type = type;
		this.startId = startId;
		this.num = num;
	}

	@Override
	public byte[] toByteArray() {
		byte[] startIdArray = ByteConvert.longToByteArray(startId);

		byte[] numArray = ByteConvert.intToByteArray(num);
		// One extra byte for the type at index 0 shifts both numbers by one. 8- and 4-byte
		// encodings give a 13-byte body with num at index 9.
		byte[] data = new byte[startIdArray.length + 1 + numArray.length];

		data[0] = type;
		ByteUtil.copyArray(data, 1, startIdArray);
		ByteUtil.copyArray(data, 1 + startIdArray.length, numArray);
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
