/*
 * Bundles a status, a file id and a list of URL strings into a response with command code 112.
 * Each field is assigned once in the constructor, and only getters follow.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

import java.util.List;

/**
 * 服务器对断点续传的回复消息体
 */
public class BrokenpointUploadRspMsg extends ResponseMessage {
	private byte status;
	private long fileId;
	/**
	 * The caller's list is kept by reference, not copied, so a null argument makes getFileUrl
	 * return null.
	 */
	private List<String> fileUrl;

	public BrokenpointUploadRspMsg(byte status, long fileId, List<String> fileUrl) {
		setCommand(112);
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

	public List<String> getFileUrl() {
		return fileUrl;
	}
}
