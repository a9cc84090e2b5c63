/*
 * Holds a status byte, a file id and a file URL under command 108; all three come from the
 * constructor and are exposed only through getters.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class UploadRspMsg extends ResponseMessage {
	private byte status;
	private long fileId;
	private String fileUrl;

	public UploadRspMsg(byte status, long fileId, String fileUrl) {
		setCommand(108);
		this.status = status;
		this.fileId = fileId;
		this.fileUrl = fileUrl;
	}

	public byte getStatus() {
		return status;
	}

	public long getFileId() {
		return fileId;
	}

	public String getFileUrl() {
		return fileUrl;
	}
}
