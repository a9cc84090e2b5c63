/*
 * Encodes a change to a friend request's state as one type byte followed by the user id.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 好友请求状态修改包
 * 
 */
public class FriendRequestModifyReqMsg extends RequestMessage {

	int userId;
	byte type;

	public FriendRequestModifyReqMsg(int userId, byte type) {
		super();
		this.userId = userId;
		this.type = type;
	}

	public byte[] toByteArray() {
		// Five bytes require intToByteArray to return four. The type goes to index 0 and the id
		// fills 1–4.
		byte[] dst = new byte[1 + 4];
		dst[0] = dst[0] = type;
		byte[] dst2 = ByteConvert.intToByteArray(userId);
		ByteUtil.copyArray(dst, 1, dst2);
		return dst;
	}

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("type:").append(type);
		return sb.toString();
	}
	
}
