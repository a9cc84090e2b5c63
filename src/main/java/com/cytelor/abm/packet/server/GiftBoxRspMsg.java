/*
 * Carries a list of GiftBoxInfo under command code 814. The list is kept by reference and is null
 * until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.GiftBoxInfo;

import java.util.List;

public class GiftBoxRspMsg extends ResponseMessage {
	private List<GiftBoxInfo> giftBoxInfo;

	public GiftBoxRspMsg() {
		setCommand(814);
	}

	public List<GiftBoxInfo> getGiftBoxInfo() {
		return giftBoxInfo;
	}

	public void setGiftBoxInfo(List<GiftBoxInfo> giftBoxInfo) {
		this.giftBoxInfo = giftBoxInfo;
	}
}
