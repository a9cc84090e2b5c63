/*
 * Carries a status byte, a share id, a long localId and an int commentId under command code 1618,
 * set by the constructor.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 动态评论删除服务器回复
 */
public class ShareCommentDeleteRspMsg extends ResponseMessage {
	private byte status;
	private int shareId;
	/**
	 * The field set matches ShareCommentRspMsg exactly; that class passes 1314 to setCommand
	 * instead of 1618.
	 */
	private long localId;
	private int commentId;

	public ShareCommentDeleteRspMsg() {
		setCommand(1618);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}
}
