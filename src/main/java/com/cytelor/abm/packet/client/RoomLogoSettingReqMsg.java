/*
 * Carries a room id and a logo URL, both set through setters. Through NeedUploadFileMessage,
 * setServerFileUrl can replace the URL before toByteArray reads it.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.NeedUploadFileMessage;
import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 房间LOGO设置的命令内容封装。
 */
public class RoomLogoSettingReqMsg extends RequestMessage implements NeedUploadFileMessage {
	private int roomId;
	private String avatarUrl;

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	@Override
	public byte[] toByteArray() {
		byte[] roomIdBytes = ByteConvert.intToByteArray(roomId);
		byte[] avatarUrlBytes = ByteConvert.stringToByteArray(avatarUrl);
		// The layout is the room id, one length byte, then the URL bytes. With a 4-byte room id, a
		// 50-byte URL gives 4 + 1 + 50 = 55.
		byte[] dest = new byte[roomIdBytes.length + 1 + avatarUrlBytes.length];
		ByteUtil.copyArray(dest, 0, roomIdBytes);
		// The single length byte means the URL must encode to at most 255 bytes to be read back
		// with its true length.
		dest[0 + roomIdBytes.length] = (byte)avatarUrlBytes.length;
		ByteUtil.copyArray(dest, 0 + roomIdBytes.length + 1, avatarUrlBytes);
		return dest;
	}

	@Override
	public String toString() {
		return new StringBuffer().append(" roomId:").append(roomId).append("avatarUrl:").append(avatarUrl).toString();
	}

	@Override
	public void setServerFileUrl(String serverFileUrl) {
		// This overwrites any value set by setAvatarUrl, so whichever call comes last before
		// serialising is the one sent.
		this.avatarUrl = serverFileUrl;
	}
}
