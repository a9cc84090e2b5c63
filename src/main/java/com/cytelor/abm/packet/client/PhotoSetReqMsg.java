/*
 * Carries a photo URL, set directly or, through NeedUploadFileMessage, replaced by a server URL
 * with setServerFileUrl. toByteArray writes whichever value was set last.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.NeedUploadFileMessage;
import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 照片设置数据封装
 */
public class PhotoSetReqMsg extends RequestMessage implements NeedUploadFileMessage{
	private String photoUrl;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	@Override
	public byte[] toByteArray() {
		byte[] photoUrlBytes = ByteConvert.stringToByteArray(photoUrl);
		byte[] dest = new byte[1+photoUrlBytes.length];
		
		int index = 0;
		// A one-byte length prefix precedes the string bytes. The length must fit in 0 to 255 to
		// be read back as given. For example, a 40-byte URL gives a 41-byte body.
		dest[index++] = (byte)photoUrlBytes.length;
		ByteUtil.copyArray(dest, index, photoUrlBytes);
		
		return dest;
	}

	@Override
	public String toString() {
		return new StringBuffer().append(" photoUrl:").append(photoUrl).toString();
	}

	@Override
	public void setServerFileUrl(String url) {
		this.photoUrl = url;
	}
	
}
