/*
 * Holds a category id, a long start id and a list of ShareInfo entries as a ResponseMessage
 * stamped with command 1318. setShareList keeps the caller's list reference rather than a copy, so
 * later changes to that list show through getShareList, and null is stored as-is.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.ShareInfo;

import java.util.List;

public class ShareListRspMsg extends ResponseMessage {
	private int categoryId;
	private long startId;
	private List<ShareInfo> shareList;

	public ShareListRspMsg() {
		setCommand(1318);
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<ShareInfo> getShareList() {
		return shareList;
	}

	public void setShareList(List<ShareInfo> shareList) {
		this.shareList = shareList;
	}
}
