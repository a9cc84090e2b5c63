/*
 * Offline-message reply under command 106, bundling a list of OfflineMessageList entries with two
 * long sync ids that stay 0 until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.OfflineMessageList;

import java.util.List;

/**
 * 离线消息回包消息实体类
 */
public class OfflineMessageRspMsg extends ResponseMessage {
	private long startId; // 同步完后本次最后id
	private List<OfflineMessageList> offlineMessageLists; // 离线消息列表
	private long unRecListStartId; //未收到聊天记录同步id
	public OfflineMessageRspMsg() {
		setCommand(106);
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<OfflineMessageList> getOfflineMessageLists() {
		return offlineMessageLists;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getOfflineMessageLists.
	 */
	public void setOfflineMessageLists(
			List<OfflineMessageList> offlineMessageLists) {
		this.offlineMessageLists = offlineMessageLists;
	}

	public long getUnRecListStartId() {
		return unRecListStartId;
	}

	public void setUnRecListStartId(long unRecListStartId) {
		this.unRecListStartId = unRecListStartId;
	}

	
}
