/*
 * Serializes a flag change for one uid: a length byte, the uid bytes, then the isFree byte and the
 * isRoom byte, whose values are listed on the fields.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ModifyIsFreeReqMsg extends RequestMessage {

	/**
	 * 0:isFree=false;
	 * 1:isFree=true
	 */
	private byte isFree;
	private String uid;
	/**
	 * 
		 * 0:好友UID；
		 * 1：聊天室UID
	 */
	private byte isRoom;
	
	public ModifyIsFreeReqMsg(byte isFree, String uid, byte isRoom) {
		this.isFree = isFree;
		this.uid = uid;
		this.isRoom = isRoom;
	}

	@Override
	public byte[] toByteArray() {
		
		byte[] uidBytes = ByteConvert.stringToByteArray(uid);

		// One prefix byte before the uid and two flag bytes after it; a 6-byte uid gives size 9,
		// with the flags at indexes 7 and 8.
		int size = 1 + uidBytes.length + 2;
		byte[] ret = new byte[size];
		int offset = 0;
		ret[offset] = (byte) uidBytes.length;
		offset += 1;
		ByteUtil.copyArray(ret, offset, uidBytes);
		offset += uidBytes.length;
		ret[offset] = isFree;
		offset += 1;
		ret[offset] = isRoom;
		offset += 1;
		return ret;
	}

	/**
	 * Only uid appears in the text form; both flags are omitted.
	 */
	public String toString() {
		return new StringBuffer().append("uid :").append(uid).toString();
	}

}
