/*
 * Holds a status byte, a string uid, an int top flag and a room flag byte under command code 1640.
 * It mirrors FriendIsFreeModifyRspMsg in everything but the type of its flag.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 修改置顶消息响应
 */
public class FriendIsTopModifyRspMsg extends ResponseMessage {
	private byte status;
	private String uid;
	/**
	 * This is an int while its counterpart isFree is a byte, so the two setters take different
	 * parameter types.
	 */
	private int isTop;
	private byte isRoom;

	public FriendIsTopModifyRspMsg() {
		setCommand(1640);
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

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public byte getIsRoom() {
		return isRoom;
	}

	public void setIsRoom(byte isRoom) {
		this.isRoom = isRoom;
	}
}
