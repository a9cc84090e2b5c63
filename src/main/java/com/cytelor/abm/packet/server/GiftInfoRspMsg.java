/*
 * Wraps a single GiftInfo object under command code 816, which stays null until setGiftInfo runs.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.GiftInfo;

public class GiftInfoRspMsg extends ResponseMessage {
	private GiftInfo giftInfo;

	public GiftInfoRspMsg() {
		setCommand(816);
	}

	public GiftInfo getGiftInfo() {
		return giftInfo;
	}

	public void setGiftInfo(GiftInfo giftInfo) {
		this.giftInfo = giftInfo;
	}
}
