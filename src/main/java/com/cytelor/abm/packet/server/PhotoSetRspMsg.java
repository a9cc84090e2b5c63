/*
 * Carries a status byte, a photo id and a photo URL string under command code 523, set in the
 * constructor; photoUrl is null until setPhotoUrl runs.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class PhotoSetRspMsg extends ResponseMessage {
	private byte status;
	private int photoId;
	private String photoUrl;

	public PhotoSetRspMsg() {
		setCommand(523);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
