/*
 * Holds a status byte, a string uid and two flag bytes under command code 1642.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 修改管理消息响应
 */
public class FriendIsFreeModifyRspMsg extends ResponseMessage {
	private byte status;
	/**
	 * This is a String, unlike the int user ids in other replies, and it is stored as given.
	 */
	private String uid;
	/**
	 * The isFree and isRoom bytes store any value from -128 to 127 as given, and both default to
	 * 0.
	 */
	private byte isFree;
	private byte isRoom;

	public FriendIsFreeModifyRspMsg() {
		setCommand(1642);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public byte getIsFree() {
		return isFree;
	}

	public void setIsFree(byte isFree) {
		this.isFree = isFree;
	}

	public byte getIsRoom() {
		return isRoom;
	}

	public void setIsRoom(byte isRoom) {
		this.isRoom = isRoom;
	}
}
