/*
 * Carries a room id, a version, a name, a member string, a master id and a contact flag under
 * command code 1602.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 获取聊天群组信息响应
 */
public class ChatRmInfoRspMsg extends ResponseMessage {
	private String roomId;
	/**
	 * This short has a setter but no getter here, and a cast from an int above 32767 wraps.
	 */
	private short version;
	private String name;
	/**
	 * Member and masterId are each a single String rather than a list or a numeric id.
	 */
	private String member;
	private String masterId;
	/**
	 * Being an int rather than a byte or boolean, any int value is accepted, and 0 is the default
	 * when unset.
	 */
	private int isContacat; // 是否已经是通讯录小伙伴

	public ChatRmInfoRspMsg() {
		setCommand(1602);
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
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

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public int getIsContacat() {
		return isContacat;
	}

	public void setIsContacat(int isContacat) {
		this.isContacat = isContacat;
	}
}
