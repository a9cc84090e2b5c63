/*
 * Carries a share id, a long startId and a list of ShareComment objects under command code 1312,
 * set by the constructor.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.ShareComment;

import java.util.List;

public class ShareCommentListRspMsg extends ResponseMessage {
	private int shareId;
	private long startId;
	/**
	 * Stored by reference as handed to setCommentList; it is null until then, which differs from
	 * an empty list.
	 */
	private List<ShareComment> commentList;

	public ShareCommentListRspMsg() {
		setCommand(1312);
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<ShareComment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<ShareComment> commentList) {
		this.commentList = commentList;
	}
}
