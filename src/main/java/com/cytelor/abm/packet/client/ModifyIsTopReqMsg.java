/*
 * Uses the same layout as ModifyIsFreeReqMsg, a length-prefixed uid followed by the isTop and
 * isRoom bytes, and adds getters and setters for both flags. toByteArray reads the fields each
 * time it runs, so a setter call made before serialization changes the bytes produced.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ModifyIsTopReqMsg extends RequestMessage {

	/**
	 * 0:isTop=false;
	 * 1:isTop=true
	 */
	private byte isTop;
	private String uid;
	/**
	 * 
		 * 0:好友UID；
		 * 1：聊天室UID
	 */
	private byte isRoom;
	
	 
	
	public byte getIsTop() {
		return isTop;
	}

	public void setIsTop(byte isTop) {
		this.isTop = isTop;
	}

	
	

	public byte getIsRoom() {
		return isRoom;
	}

	public void setIsRoom(byte isRoom) {
		this.isRoom = isRoom;
	}

	public ModifyIsTopReqMsg(byte isTop, String uid, byte isRoom) {
		this.isTop = isTop;
		this.uid = uid;
		this.isRoom = isRoom;
	}

	@Override
	public byte[] toByteArray() {
		
		byte[] uidBytes = ByteConvert.stringToByteArray(uid);

		// Same 1 + uid + 2 sizing; the two flags always sit at the last two indexes, size - 2 and
		// size - 1.
		int size = 1 + uidBytes.length + 2;
		byte[] ret = new byte[size];
		int offset = 0;
		ret[offset] = (byte) uidBytes.length;
		offset += 1;
		ByteUtil.copyArray(ret, offset, uidBytes);
		offset += uidBytes.length;
		ret[offset] = isTop;
		offset += 1;
		ret[offset] = isRoom;
		offset += 1;

		return ret;
	}

	public String toString() {
		return new StringBuffer().append("uid :").append(uid).toString();
	}
}
