/*
 * Serialises two long start ids back to back as the request body, with startId first.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class OfflineReqMsg extends RequestMessage {
	private long startId;
	private long unRecListStartId;
	
	public OfflineReqMsg(long startId, long unRecListStartId) {
		this.startId = startId;
		this.unRecListStartId = unRecListStartId;
	}

	@Override
	public byte[] toByteArray() {
		byte[] startIdBytes = ByteConvert.longToByteArray(startId);
		byte[] unRecListStartIdBytes = ByteConvert.longToByteArray(unRecListStartId);
		
		byte[] dest = new byte[startIdBytes.length+unRecListStartIdBytes.length];
		
		// index moves forward by each encoded length, so the second id starts right after the last
		// byte of the first.
		int index = 0;
		ByteUtil.copyArray(dest, index, startIdBytes); 
		index += startIdBytes.length;
		ByteUtil.copyArray(dest, index,unRecListStartIdBytes);
		
		return dest;
	}

	@Override
	public String toString() {
		// Only startId appears in the log text.
		return String.valueOf(startId);
	}
	
}
