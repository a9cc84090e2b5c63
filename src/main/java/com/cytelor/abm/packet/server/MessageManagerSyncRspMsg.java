/*
 * Sync reply under command 1644 with a start id and a list of MessageManager entries.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.MessageManager;

import java.util.List;

public class MessageManagerSyncRspMsg extends ResponseMessage {
	private long startId;
	/**
	 * Despite its name, holds MessageManager entries, exposed only through getMessageManagerList
	 * and setMessageManagerList.
	 */
	private List<MessageManager> userList;

	public MessageManagerSyncRspMsg() {
		setCommand(1644);
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<MessageManager> getMessageManagerList() {
		return userList;
	}

	public void setMessageManagerList(List<MessageManager> userList) {
		this.userList = userList;
	}
}
