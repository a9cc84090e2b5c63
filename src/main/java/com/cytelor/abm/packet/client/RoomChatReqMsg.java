/*
 * Encodes a room chat message: room id, content id, a content type byte, then the text with a
 * two-byte length prefix.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class RoomChatReqMsg extends RequestMessage {
	private int roomId;
	private long contentId;
	private byte contentType;
	private String content;	

	public RoomChatReqMsg(int roomId, long contentId, byte contentType, String content) {
		this.roomId = roomId;
		this.contentId = contentId;
		this.contentType = contentType;
		this.content = content;
	}

	@Override
	public byte[] toByteArray() {
		byte[] contentBytes = ByteConvert.stringToByteArray(content);
		// The sizes are 4 for the int room id, 8 for the long content id, 1 for the type and 2 for
		// the length. A 20-byte text gives 35 bytes.
		byte[] dest = new byte[4+8+1+2+ contentBytes.length];
		
		ByteUtil.copyArray(dest, 0, ByteConvert.intToByteArray(roomId));
		ByteUtil.copyArray(dest, 4, ByteConvert.longToByteArray(contentId));
		int index = 4+8;
		dest[index++] = contentType;
		// The length is cast to short, so lengths up to 32767 bytes read back unchanged as a
		// signed short.
		ByteUtil.copyArray(dest, index, ByteConvert.shortToByteArray((short)contentBytes.length));
		index += 2;
		ByteUtil.copyArray(dest, index, contentBytes);
		return dest;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("roomId:").append(roomId).append("contentId:")
				.append(contentId).append(" contentType:").append(contentType).append(" content:")
				.append(content).toString();
	}
}
