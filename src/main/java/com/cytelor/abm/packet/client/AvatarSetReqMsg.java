/*
 * Sends the avatar type together with the server address of an uploaded avatar. The address
 * arrives only through setServerFileUrl, so toByteArray must run after that call.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.NeedUploadFileMessage;
import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 头像设置（头像文件上传后发送其地址）
 */
public class AvatarSetReqMsg extends RequestMessage implements NeedUploadFileMessage {
	private byte type;
	private String avatarUrl;

	public void setType(byte type) {
		this.type = type;
	}

	/**
	 * type(1) + avatarUrl长度(1) + avatarUrl
	 */
	@Override
	public byte[] toByteArray() {
		byte[] avatarUrlBytes = ByteConvert.stringToByteArray(avatarUrl);
		byte[] dest = new byte[1 + 1 + avatarUrlBytes.length];

		int index = 0;
		dest[index++] = type;
		// Uses a one-byte length prefix; a 20-byte address gives 20 here and a 22-byte body in
		// total.
		dest[index++] = (byte) avatarUrlBytes.length;
		ByteUtil.copyArray(dest, index, avatarUrlBytes);

		return dest;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("type:").append(type).append(",avatarUrl:").append(avatarUrl).toString();
	}

	@Override
	public void setServerFileUrl(String url) {
		this.avatarUrl = url;
	}
}
