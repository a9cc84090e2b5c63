/*
 * Wraps a single photo id as the request body, so the payload is only the encoded int.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class PhotoDeleteReqMsg extends RequestMessage {
	private int photoId;

	public PhotoDeleteReqMsg(int photoId) {
		this.photoId = photoId;
	}
	
	@Override
	public byte[] toByteArray() {
		byte[] photoIdBytes = ByteConvert.intToByteArray(photoId);
		// The destination is the same size as the encoding, so the copy fills it exactly.
		byte[] dest = new byte[photoIdBytes.length];
		
		ByteUtil.copyArray(dest, 0, photoIdBytes);
		return dest;
	}

	@Override
	public String toString() {
		return new StringBuffer().append(" photoId:").append(photoId).toString();
	}
	

}
