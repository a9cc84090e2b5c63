/*
 * Builds the body of a group-chat contact list sync request, packing a one-byte type, then
 * startId, then num into one array in toByteArray.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 群聊联系人列表同步
 * 
 */
public class ChatRmContactSyncReqMsg extends RequestMessage{

	private byte type;
	private long startId;
	private int num;
	
	public ChatRmContactSyncReqMsg(byte type, long startId, int num) {
		super();
		this.type = type;
		this.startId = startId;
		this.num = num;
	}
	
	@Override
	public byte[] toByteArray() {
		byte[] startIdArray = ByteConvert.longToByteArray(startId);
		byte[] numArray = ByteConvert.intToByteArray(num);
		// The size comes from the converted arrays, so the layout follows whatever widths
		// ByteConvert returns. The extra 1 is the type byte at index 0, which shifts startId and
		// num right by one.
		byte[] data = new byte[startIdArray.length+1+numArray.length];
		data[0] = type;
		ByteUtil.copyArray(data, 1, startIdArray);
		ByteUtil.copyArray(data, 1+startIdArray.length, numArray);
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
