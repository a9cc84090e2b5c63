/*
 * Holds a user id, a long start id and a ShareInfo list as a ResponseMessage stamped with command
 * 1316. The setter stores the given reference, so caller and message share one list, and null
 * stays null.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.ShareInfo;

import java.util.List;

public class ShareOfUserRspMsg extends ResponseMessage {
	private int shareUserId;
	private long startId;
	private List<ShareInfo> shareList;

	public ShareOfUserRspMsg() {
		setCommand(1316);
	}

	public int getShareUserId() {
		return shareUserId;
	}

	public void setShareUserId(int shareUserId) {
		this.shareUserId = shareUserId;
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
