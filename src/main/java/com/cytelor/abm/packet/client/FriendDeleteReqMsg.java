/*
 * Deletes a friend by sending that user's int id as the whole body.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 好友删除
 * 
 */
public class FriendDeleteReqMsg extends RequestMessage {

	private int userId;
	
	public FriendDeleteReqMsg(int userId) {
		this.userId = userId;
	}

	@Override
	public byte[] toByteArray() {
		byte[] userIdArray = ByteConvert.intToByteArray(userId);
		// The body has no header, so its length is exactly that of ByteConvert's int encoding,
		// copied in at offset 0.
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
