/*
 * Carries one room chat entry under command code 705, set by the constructor: the room id, a user
 * id, a category byte, a time, a source name and the text content.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class RoomChatRspMsg extends ResponseMessage {
	private int roomId;
	private int roomChatUserId;
	/**
	 * Stored as a raw byte; this class gives its values no meaning and does no range check.
	 */
	private byte chatCategory;
	/**
	 * Reads 0 until setTime runs; the unit is not fixed by this class.
	 */
	private long time;
	private String srcName;
	private String content;

	public RoomChatRspMsg() {
		setCommand(705);
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getRoomChatUserId() {
		return roomChatUserId;
	}

	public void setRoomChatUserId(int roomChatUserId) {
		this.roomChatUserId = roomChatUserId;
	}

	public byte getChatCategory() {
		return chatCategory;
	}

	public void setChatCategory(byte chatCategory) {
		this.chatCategory = chatCategory;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getSrcName() {
		return srcName;
	}

	public void setSrcName(String srcName) {
		this.srcName = srcName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
