/*
 * Carries a status byte and the id of a photo under command code 525, set in the constructor; both
 * read 0 until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class PhotoDeleteRspMsg extends ResponseMessage {
	private byte status;
	private int photoId;

	public PhotoDeleteRspMsg() {
		setCommand(525);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getPhotoId() {
		return photoId;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}
}
