/*
 * Plain holder of a resumable upload file's type code, byte size and extension; the size is an
 * int, so it cannot exceed Integer.MAX_VALUE bytes.
 */
package com.cytelor.abm.packet;

/**
 * 断点上传的文件信息
 */
public class BrokenpointFile {
	private byte fileType;
	private int fileSize;
	private String fileExt;

	public byte getFileType() {
		return fileType;
	}

	public void setFileType(byte fileType) {
		this.fileType = fileType;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}
}
