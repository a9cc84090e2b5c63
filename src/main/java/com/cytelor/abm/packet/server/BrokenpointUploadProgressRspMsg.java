/*
 * Holds a file id and an uploaded size, both set in the constructor along with command code 113.
 * With no setters, they cannot change afterwards.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class BrokenpointUploadProgressRspMsg extends ResponseMessage {
	private long fileId;
	private int uploadedSize;

	public BrokenpointUploadProgressRspMsg(long fileId, int uploadedSize) {
		setCommand(113);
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
