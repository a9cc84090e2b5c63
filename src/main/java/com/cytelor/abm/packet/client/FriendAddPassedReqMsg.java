/*
 * Accepts a friend request by sending the other user's id as the entire body, copied from its int
 * conversion.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 通过好友请求
 * 
 */
public class FriendAddPassedReqMsg extends RequestMessage {

	private int userId;

	public FriendAddPassedReqMsg(int userId) {
		super();
		this.userId = userId;
	}

	public byte[] toByteArray() {
		byte[] userIdArray = ByteConvert.intToByteArray(userId);
		// Sizing from the converted array keeps the body exactly as long as ByteConvert's int
		// encoding.
		byte[] data = new byte[userIdArray.length];
		ByteUtil.copyArray(data, 0, userIdArray);
		return data;
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("userId:").append(userId);
		return sb.toString();
	}
	
}
