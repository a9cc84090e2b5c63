/*
 * Holds a gift box as three ints, a box id, a gift value and an amount, each behind a plain getter
 * and setter with no range checks.
 */
package com.cytelor.abm.pojo;

/**
 * 礼物盒
 */
public class GiftBoxInfo {
	private int giftBoxId;
	private int gift;
	private int amount;

	public int getGiftBoxId() {
		return giftBoxId;
	}

	public void setGiftBoxId(int giftBoxId) {
		this.giftBoxId = giftBoxId;
	}

	public int getGift() {
		return gift;
	}

	public void setGift(int gift) {
		this.gift = gift;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
