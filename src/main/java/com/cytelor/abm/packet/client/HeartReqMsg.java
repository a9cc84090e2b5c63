/*
 * Builds the heartbeat body: a one-byte length, the version string bytes, then the room id, which
 * stays 0 unless setRoomId is called before toByteArray.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 心跳请求消息
 * 
 * 
 */
public class HeartReqMsg extends RequestMessage{
	private String version;
	private int roomId = 0;

	//心跳检测
	public HeartReqMsg(String version) {
		this.version = version;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String toString() {
		return "version:" + this.version + "roomId" + String.valueOf(roomId);
	}

	public byte[] toByteArray() {
		byte[] versionBytes = ByteConvert.stringToByteArray(this.version);
		byte[] roomBytes = ByteConvert.intToByteArray(roomId);
		int len = 1;
		// The literal 4 is the room id slot, so the buffer leaves exactly four bytes for
		// roomBytes; a version that converts to 3 bytes gives len = 1 + 3 + 4 = 8.
		len += versionBytes.length + 4; //versionBytes.length(byte) + versionBytes; roomIdBytes

		byte[] ret = new byte[len];
		int offset = 0;
		// The cast keeps only the low 8 bits of the length, so a version over 255 converted bytes
		// gets a prefix that no longer matches its length.
		ret[offset] = (byte) versionBytes.length;
		offset++;
		ByteUtil.copyArray(ret, offset, versionBytes);
		offset += versionBytes.length;

		ByteUtil.copyArray(ret, offset, roomBytes);

		return ret;
	}
}
