/*
 * Holds the state of a live room: ids, version, live status, category, current and maximum member
 * counts, names, description, stream URL, avatar and two timestamps. Every member is a plain
 * accessor except getRoomName, which substitutes the room id when no name is set. Numeric fields
 * are primitives starting at 0, so a room with nothing set reports id 0 and the name "0".
 */
package com.cytelor.abm.pojo;

import com.cytelor.abm.util.StringUtils;

public final class RoomInfo {

	private int roomId;
	
	/**
	 * A short holds only -32768..32767.
	 */
	private short version;

	private byte actStatus;  //直播状态
	
	private int categoryId;

	/**
	 * inNum and maxNum are stored independently; nothing here keeps inNum at or below maxNum.
	 */
	private int inNum;

	private int maxNum;

	private int actorId;
	
	private String masterId;

	private String roomName;
	
	private String description;
	
	private String liveurl;

	private String avatar;

	/**
	 * Separate from time; each changes only through its own setter and neither is updated
	 * automatically.
	 */
	private long lastSyncTime;
	
	private long time;

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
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

	public int getActorId() {
		return actorId;
	}

	public void setActorId(int actorId) {
		this.actorId = actorId;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	/**
	 * Falls back to the id as text when StringUtils.isEmpty reports the name empty. For example,
	 * roomId 1005 with no name returns "1005".
	 */
	public String getRoomName() {
		if (StringUtils.isEmpty(roomName)) {
			return String.valueOf(roomId);
		} else {
			return roomName;
		}
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public String getLiveurl() {
		return liveurl;
	}

	public void setLiveurl(String liveurl) {
		this.liveurl = liveurl;
	}
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
