/*
 * Carries a share id, a long startId, an int totalAmount and a list of ShareGift objects under
 * command code 824, set by the constructor.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.ShareGift;

import java.util.List;

public class ShareGiftListRspMsg extends ResponseMessage {
	private int shareId;
	private long startId;
	/**
	 * Set independently of list; for example a two-item list may come with any totalAmount, since
	 * nothing here sums the entries.
	 */
	private int totalAmount;
	private List<ShareGift> list;

	public ShareGiftListRspMsg() {
		setCommand(824);
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	public List<ShareGift> getList() {
		return list;
	}

	public void setList(List<ShareGift> list) {
		this.list = list;
	}
}
