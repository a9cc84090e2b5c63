/*
 * Builds the body of a sync request from a user id, a last-sync timestamp and a recent id. Callers
 * fill the fields through the setters before serialising.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class NoticeSYNReqMsg extends RequestMessage {
	private int recentId;
	private int uid;
	private long lastsynTime;

	public int getRecentId() {
		return recentId;
	}
	public void setRecentId(int recentId) {
		this.recentId = recentId;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public long getLastsynTime() {
		return lastsynTime;
	}
	public void setLastsynTime(long lastsynTime) {
		this.lastsynTime = lastsynTime;
	}

	@Override
	public String toString() {
		return "uid" + getUid() + "lastSYNTime"+getLastsynTime();
	}

	@Override
	public byte[] toByteArray() {
		// The fields go out as last-sync time, then uid, then recent id. This is not the
		// declaration order, and the receiver must read them in this wire order.
		byte[] uidBytes = ByteConvert.intToByteArray(this.uid);
		byte[] lastSYNTimeBytes = ByteConvert.longToByteArray(this.lastsynTime);
        byte[] recentIdBytes = ByteConvert.intToByteArray(this.recentId);
		// The buffer is sized from the three converted arrays, so it is exactly the sum of their
		// encodings with no padding.
		byte[] dest = new byte[uidBytes.length + lastSYNTimeBytes.length + recentIdBytes.length];

        ByteUtil.copyArray(dest, 0, lastSYNTimeBytes);
        ByteUtil.copyArray(dest, 0 + lastSYNTimeBytes.length, uidBytes);
        ByteUtil.copyArray(dest, 0 + lastSYNTimeBytes.length + uidBytes.length, recentIdBytes);
        return dest;
	}

}
