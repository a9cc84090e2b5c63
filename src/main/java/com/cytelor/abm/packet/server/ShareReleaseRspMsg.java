/*
 * Holds a status byte, a long id, an int share id and photo and video URL strings as a
 * ResponseMessage stamped with command 1327.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class ShareReleaseRspMsg extends ResponseMessage {
	private byte status;
	/**
	 * id is a long and shareId an int; each has its own setter, and nothing here ties one to the
	 * other.
	 */
	private long id;
	private int shareId;
	private String photoUrl;
	private String videoUrl;

	public ShareReleaseRspMsg() {
		setCommand(1327);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
