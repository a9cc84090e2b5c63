/*
 * Describes a gift event in a room under command code 805, set by the constructor: a record id, a
 * count, the room and user ids with a name, and the gift's id, type byte, two prices, name, unit
 * and two image URLs. Each field is a plain value with no cross-checks, so callers must set every
 * one they need; unset numbers read 0 and strings null.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class RoomGiftReceiveRspMsg extends ResponseMessage {
	/**
	 * A long, unlike the int ids beside it, so record ids beyond the int range fit.
	 */
	private long giftRecordId;
	private int num;
	private int roomId;
	private int userId;
	private String name;
	private int giftId;
	private byte giftType;
	/**
	 * No arithmetic links totalPrice to num or inPrice; for example num 3 with inPrice 10 does not
	 * make totalPrice 30 here, it stays whatever setTotalPrice stored.
	 */
	private int totalPrice;
	private int inPrice;
	private String giftName;
	private String giftUnit;
	/**
	 * The thumbnail URL and the full giftUrl are kept as separate strings; both are null until
	 * set.
	 */
	private String giftThumbUrl;
	private String giftUrl;

	public RoomGiftReceiveRspMsg() {
		setCommand(805);
	}

	public void setGiftRecordId(long giftRecordId) {
		this.giftRecordId = giftRecordId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public void setGiftType(byte giftType) {
		this.giftType = giftType;
	}

	public int getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getInPrice() {
		return inPrice;
	}

	public void setInPrice(int inPrice) {
		this.inPrice = inPrice;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftUnit() {
		return giftUnit;
	}

	public void setGiftUnit(String giftUnit) {
		this.giftUnit = giftUnit;
	}

	public String getGiftThumbUrl() {
		return giftThumbUrl;
	}

	public void setGiftThumbUrl(String giftThumbUrl) {
		this.giftThumbUrl = giftThumbUrl;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}
}
