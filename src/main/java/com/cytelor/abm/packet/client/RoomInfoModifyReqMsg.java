/*
 * Encodes a room edit as the room id, then the name with a one-byte length prefix, then the
 * description with a two-byte length prefix.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 房间信息修改命令
 */
public class RoomInfoModifyReqMsg extends RequestMessage {
	private int roomId;
	private String name;
	private String description;

	public RoomInfoModifyReqMsg(int roomId, String name, String description) {
		this.roomId = roomId;
		this.name = name;
		this.description = description;
	}

	@Override
	public byte[] toByteArray() {
		byte[] nameBytes = ByteConvert.stringToByteArray(name);
		byte[] descriptionBytes = ByteConvert.stringToByteArray(description);
		// The 4 reserves room for the room id encoding, which is created on a later line. For
		// example, a 6-byte name and a 30-byte description give 4 + 1 + 6 + 2 + 30 = 43.
		byte[] dest = new byte[4 + 1 + nameBytes.length + 2 + descriptionBytes.length];

		byte[] roomIdBytes = ByteConvert.intToByteArray(roomId);
		int index = 0;
		ByteUtil.copyArray(dest, index, roomIdBytes);
		// index advances by the actual length of the room id encoding, while the buffer size
		// assumed 4, so the two must agree.
		index += roomIdBytes.length;

		dest[index++] = (byte)nameBytes.length;
		ByteUtil.copyArray(dest, index, nameBytes);
		index += nameBytes.length;

		// The description length is cast to short, so lengths up to 32767 bytes read back
		// unchanged.
		ByteUtil.copyArray(dest, index, ByteConvert.shortToByteArray((short)descriptionBytes.length));
		index += 2;
		ByteUtil.copyArray(dest, index, descriptionBytes);

		return dest;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("roomId:").append(roomId).append("name:").append(name).append("description:")
				.append(description).toString();
	}

}
