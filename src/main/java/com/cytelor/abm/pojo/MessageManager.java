/*
 * Holds per-conversation settings: two int user ids, an int isTop, a type byte and an isFree byte,
 * all stored as given without checks.
 */
package com.cytelor.abm.pojo;

/**
 * 消息管理（置顶、免打扰）
 */
public class MessageManager {
	private int myId;
	private int userId;
	/**
	 * isTop is an int while isFree is a byte; both are kept as raw numbers, not booleans.
	 */
	private int isTop;
	private byte type;
	private byte isFree;

	public int getMyId() {
		return myId;
	}

	public void setMyId(int myId) {
		this.myId = myId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getIsFree() {
		return isFree;
	}

	public void setIsFree(byte isFree) {
		this.isFree = isFree;
	}
}
