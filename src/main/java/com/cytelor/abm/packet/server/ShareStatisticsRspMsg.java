/*
 * Holds a single ShareInfo list as a ResponseMessage stamped with command 1308; the list is kept
 * by reference and is null until setShareList runs.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.ShareInfo;

import java.util.List;

public class ShareStatisticsRspMsg extends ResponseMessage {
	private List<ShareInfo> shareList;

	public ShareStatisticsRspMsg() {
		setCommand(1308);
	}

	public List<ShareInfo> getShareList() {
		return shareList;
	}

	public void setShareList(List<ShareInfo> shareList) {
		this.shareList = shareList;
	}
}
