/*
 * Holds a group chat's room id, current and maximum member counts, an activity status byte, name,
 * avatar, description, master and owner id strings, and two long times. All of it is plain get/set
 * storage with no checks.
 */
package com.cytelor.abm.pojo;

/**
 * 群聊信息
 */
public class GroupChatInfo {
	private int roomId;
	/**
	 * inNum and maxNum are independent ints; nothing here keeps inNum at or below maxNum.
	 */
	private int inNum;
	private int maxNum;
	private byte actStatus;
	private String roomName;
	private String avatar;
	/**
	 * masterId and ownerId are Strings here, while ChatRoomInfo keeps its masterId as an int.
	 */
	private String masterId;
	private String description;
	private String ownerId;
	private long time;
	/**
	 * lastSyncTime is set separately from time, so updating one leaves the other unchanged.
	 */
	private long lastSyncTime;

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getInNum() {
		return inNum;
	}

	public void setInNum(int inNum) {
		this.inNum = inNum;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public byte getActStatus() {
		return actStatus;
	}

	public void setActStatus(byte actStatus) {
		this.actStatus = actStatus;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
}
