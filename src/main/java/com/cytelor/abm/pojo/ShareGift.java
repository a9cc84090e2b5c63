/*
 * Pairs a gift with a user. Both references are stored as given and stay null until set.
 */
package com.cytelor.abm.pojo;

/**
 * 分享收到的礼物
 */
public class ShareGift {
	private GiftInfo gift;
	private UserInfo user;

	public GiftInfo getGift() {
		return gift;
	}

	public void setGift(GiftInfo gift) {
		this.gift = gift;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
