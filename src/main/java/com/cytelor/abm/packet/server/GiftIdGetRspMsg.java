/*
 * Holds a category id, a starting id and a list of GiftInfo under command code 810.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.GiftInfo;

import java.util.List;

public class GiftIdGetRspMsg extends ResponseMessage {
	private int categoryId;
	private long startId;
	/**
	 * Despite the singular name, this holds a list. It is null until set and kept by reference.
	 */
	private List<GiftInfo> giftInfo;

	public GiftIdGetRspMsg() {
		setCommand(810);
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

	public List<GiftInfo> getGiftInfo() {
		return giftInfo;
	}

	public void setGiftInfo(List<GiftInfo> giftInfo) {
		this.giftInfo = giftInfo;
	}
}
