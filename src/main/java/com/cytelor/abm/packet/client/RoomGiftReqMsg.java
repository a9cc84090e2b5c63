/*
 * Encodes a gift sent in a room as the id, room id, gift id and count, followed by a one-byte
 * source. The wire order matches the constructor argument order.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class RoomGiftReqMsg extends RequestMessage {
	private int roomId;
	private int giftId;
	private long id;
	private int num;
	private byte giftSrc;

	public RoomGiftReqMsg(long id, int roomId, int giftId, int num, byte giftSrc) {
		this.id = id;
		this.roomId = roomId;
		this.giftId = giftId;
		this.num = num;
		this.giftSrc = giftSrc;
	}

	@Override
	public byte[] toByteArray() {
		byte[] idBytes = ByteConvert.longToByteArray(id);
		byte[] roomIdBytes = ByteConvert.intToByteArray(roomId);
		byte[] giftIdBytes = ByteConvert.intToByteArray(giftId);
		byte[] numBytes = ByteConvert.intToByteArray(num);
		// The trailing +1 is for giftSrc. With an 8-byte long and 4-byte ints, the body is 8 + 4 +
		// 4 + 4 + 1 = 21 bytes.
		byte[] dest = new byte[idBytes.length + roomIdBytes.length + giftIdBytes.length + numBytes.length + 1];
		
		ByteUtil.copyArray(dest, 0, idBytes);
		// Each offset is the running sum of the earlier encodings' lengths. Reordering fields
		// therefore means updating every later offset, including the index used for giftSrc.
		ByteUtil.copyArray(dest, idBytes.length + 0, roomIdBytes);
		ByteUtil.copyArray(dest, idBytes.length + roomIdBytes.length, giftIdBytes);
		ByteUtil.copyArray(dest, idBytes.length + roomIdBytes.length + giftIdBytes.length, numBytes);
		dest[idBytes.length + roomIdBytes.length + giftIdBytes.length + numBytes.length] = giftSrc;

		return dest;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("roomId:").append(roomId).append(" giftId:").append(giftId).append(" id:")
				.append(id).append(" num:").append(num).toString();
	}

}
