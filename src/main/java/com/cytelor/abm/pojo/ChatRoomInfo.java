/*
 * Holds a chat room's id, master id, an int contacts count, a short version, a name and a member
 * id string, all as plain fields.
 */
package com.cytelor.abm.pojo;

/**
 * 聊天室（群组）信息
 */
public class ChatRoomInfo {
	private int chatRoomId;
	private int masterId;
	private int contacts;
	/**
	 * version is a short, so it only holds -32768 to 32767.
	 */
	private short version;
	private String name;
	/**
	 * All members sit in one comma-separated string rather than a list, so callers split it
	 * themselves; its setter is named settMemberId.
	 */
	private String memberId; // 成员id，逗号分隔

	public int getChatRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(int chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public int getMasterId() {
		return masterId;
	}

	public void setMasterId(int masterId) {
		this.masterId = masterId;
	}

	public int getContacts() {
		return contacts;
	}

	public void setContacts(int contacts) {
		this.contacts = contacts;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemberId() {
		return memberId;
	}

	public void settMemberId(String memberId) {
		this.memberId = memberId;
	}
}
