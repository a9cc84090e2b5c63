/*
 * Holds one text line of a live-room chat: the sender's id and name plus the message, all
 * defaulting to 0 or null until set.
 */
package com.cytelor.abm.pojo;

/**
 * 直播间的一条文字聊天。
 */
public class RoomChat {

	private int userId;
	private String name;
	private String content;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
