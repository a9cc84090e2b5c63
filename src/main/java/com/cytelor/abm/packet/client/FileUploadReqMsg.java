/*
 * Encodes a file upload header made of a file id, a file type and a file extension. It also
 * implements TcpShortConnMessage.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.packet.TcpShortConnMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class FileUploadReqMsg extends RequestMessage implements TcpShortConnMessage {
	
	private long fileId; 
	private byte fileType; 
	private String fileExt;
	
	public FileUploadReqMsg( long fileId, byte fileType, String fileExt) {
		super();
		this.fileId = fileId;
		this.fileType = fileType;
		this.fileExt = fileExt;
	}
	
	@Override
	public byte[] toByteArray() {
		byte[] newFileExt = ByteConvert.stringToByteArray(fileExt);
		// The fixed layout requires longToByteArray to yield exactly 8 bytes: id at 0–7, type at
		// 8, extension length at 9, extension from 10. A 3-byte extension gives a 13-byte body.
		byte[] data = new byte[8+1+1+newFileExt.length];
		ByteUtil.copyArray(data, 0, ByteConvert.longToByteArray(fileId));
		data[8] = fileType;
		data[9] = (byte) newFileExt.length;
		ByteUtil.copyArray(data, 10, newFileExt);
		return data;
	}

	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("fileId:").append(fileId).append(",fileType:").append(fileType).append(",fileExt:").append(fileExt);
		return stringBuffer.toString();
	}

	
}
