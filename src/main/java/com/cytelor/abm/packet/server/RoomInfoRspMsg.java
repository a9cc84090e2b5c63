/*
 * Describes one room under command code 712, set by the constructor: its id, a short version,
 * category, current and maximum member counts, an act status byte, an actor id, a master id held
 * as a String, name, live URL, avatar, description and a time. Every field is independent and
 * unchecked; each getter returns exactly what its setter last stored, or 0 and null before that.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 房间信息服务器回复
 */
public class RoomInfoRspMsg extends ResponseMessage {
	private int roomId;
	/**
	 * A short, limited to -32768 to 32767.
	 */
	private short version;
	private int categoryId;
	private int currentNum;
	/**
	 * Nothing here enforces currentNum no greater than maxNum; for example maxNum 50 with
	 * currentNum 60 is stored as is.
	 */
	private int maxNum;
	private byte actStatus;
	private int actorId;
	/**
	 * Held as a String here, while RoomKickOutRspMsg keeps its masterId as an int.
	 */
	private String masterId;
	private String name;
	private String liveUrl;
	private String avatar;
	private String description;
	private long time;

	public RoomInfoRspMsg() {
		setCommand(712);
	}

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

	public int getCurrentNum() {
		return currentNum;
	}

	public void setCurrentNum(int currentNum) {
		this.currentNum = currentNum;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
