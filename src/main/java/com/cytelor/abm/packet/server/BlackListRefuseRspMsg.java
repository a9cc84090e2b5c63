/*
 * Forwarded notice of a call refused through the blacklist, tagged with command 303, holding the
 * source command, target user, content id and raw data. srcCmd and data have setters only, so code
 * outside this class can read just the user and content ids.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 来电拒接消息,服务器转发的消息体
 */
public class BlackListRefuseRspMsg extends ResponseMessage {
	private short srcCmd;
	private int destUserId;
	private long contentId;
	private byte[] data;

	public BlackListRefuseRspMsg() {
		setCommand(303);
	}

	public void setSrcCmd(short srcCmd) {
		this.srcCmd = srcCmd;
	}

	public int getDestUserId() {
		return destUserId;
	}

	public void setDestUserId(int destUserId) {
		this.destUserId = destUserId;
	}

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
