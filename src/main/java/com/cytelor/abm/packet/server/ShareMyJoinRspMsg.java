/*
 * Pairs a long start id with a list of ShareInfo as a ResponseMessage stamped with command 1320;
 * the list reference is stored and returned unchanged, not copied.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.ShareInfo;

import java.util.List;

public class ShareMyJoinRspMsg extends ResponseMessage {
	private long startId;
	private List<ShareInfo> shareList;

	public ShareMyJoinRspMsg() {
		setCommand(1320);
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
