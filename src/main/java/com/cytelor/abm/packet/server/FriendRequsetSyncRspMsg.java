/*
 * Friend-request sync reply under command 1648: a start id plus a list of FriendRequest entries.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.FriendRequest;

import java.util.List;

public class FriendRequsetSyncRspMsg extends ResponseMessage {
	private long startId;
	private List<FriendRequest> friendRequestList;

	public FriendRequsetSyncRspMsg() {
		setCommand(1648);
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	/**
	 * Named getUserList but returns the FriendRequest list; the stored reference itself is
	 * returned, so changes to it are shared with whoever set it.
	 */
	public List<FriendRequest> getUserList() {
		return friendRequestList;
	}

	public void setUserList(List<FriendRequest> friendRequestList) {
		this.friendRequestList = friendRequestList;
	}
}
