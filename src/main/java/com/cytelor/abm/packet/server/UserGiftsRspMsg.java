/*
 * Holds a user id, an int totalAmount and a GiftInfo list as a ResponseMessage stamped with
 * command 819. totalAmount is set on its own and never computed from the gifts list here, so a
 * caller must set both.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.GiftInfo;

import java.util.List;

public class UserGiftsRspMsg extends ResponseMessage {
	private int userId;
	private int totalAmount;
	private List<GiftInfo> gifts;

	public UserGiftsRspMsg() {
		setCommand(819);
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	public List<GiftInfo> getGifts() {
		return gifts;
	}

	public void setGifts(List<GiftInfo> gifts) {
		this.gifts = gifts;
	}
}
