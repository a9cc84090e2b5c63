/*
 * Reports a long file id and an int uploaded size under command 109; both values are fixed by the
 * constructor and have no setters.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class UploadProgressRspMsg extends ResponseMessage {
	private long fileId;
	private int uploadedSize;

	public UploadProgressRspMsg(long fileId, int uploadedSize) {
		setCommand(109);
		this.fileId = fileId;
		this.uploadedSize = uploadedSize;
	}

	public long getFileId() {
		return fileId;
	}

	public int getUploadedSize() {
		return uploadedSize;
	}
}
