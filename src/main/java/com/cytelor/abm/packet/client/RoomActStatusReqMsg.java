/*
 * Encodes a list of room ids as consecutive four-byte ints. Ids rejected by CommonUtil.isRoomId
 * are dropped, and a null or empty list yields an empty body.
 */
package com.cytelor.abm.packet.client;

import java.util.Arrays;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;
import com.cytelor.abm.util.CommonUtil;

/**
 * 房间活动状态查询命令。
 */
public class RoomActStatusReqMsg extends RequestMessage {
	private int[] roomIds;

	public RoomActStatusReqMsg(int[] roomIds) {
		this.roomIds = roomIds;
	}

	@Override
	public byte[] toByteArray() {
		// Null or empty input returns an empty body instead of throwing.
		if (roomIds == null || roomIds.length == 0) {
			return new byte[0];
		}

		// The buffer is sized for every id at four bytes each. Rejected ids are skipped and the
		// array is trimmed to offset. For example, three ids with one rejected give 8 bytes.
		byte[] dest = new byte[roomIds.length * 4];
		int offset = 0;

		for (int roomId: roomIds) {
			if (CommonUtil.isRoomId(roomId)) {
				byte[] byteArray = ByteConvert.intToByteArray(roomId);
				ByteUtil.copyArray(dest, offset, byteArray);
				offset += 4;
			}
		}
		return Arrays.copyOf(dest, offset);
	}

	@Override
	public String toString() {
		return new StringBuffer().append(" roomIds:").append(Arrays.toString(roomIds)).toString();
	}
}
