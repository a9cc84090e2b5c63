/*
 * Same shape as the sync reply, with a start id and a FriendRequest list, but tagged with command
 * 1652.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.FriendRequest;

import java.util.List;

public class FriendRequsetYetRspMsg extends ResponseMessage {
	private long startId;
	private List<FriendRequest> friendRequestList;

	public FriendRequsetYetRspMsg() {
		setCommand(1652);
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	/**
	 * Returns the list reference set by setUserList, or null if it was never set.
	 */
	public List<FriendRequest> getUserList() {
		return friendRequestList;
	}

	public void setUserList(List<FriendRequest> friendRequestList) {
		this.friendRequestList = friendRequestList;
	}
}
