/*
 * Holds a type byte, a starting id and a list of ChatRoomInfo under command code 1624.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.ChatRoomInfo;

import java.util.List;

/**
 * 服务器对聊天室列表同步信息的回复消息体
 */
public class ChatRmContactSyncRspMsg extends ResponseMessage {
	/**
	 * Type and startId have setters but no getters in this class, while the list has both.
	 */
	private byte type;
	private long startId;
	/**
	 * This is null until set, and the caller's list is kept by reference rather than copied.
	 */
	private List<ChatRoomInfo> chatRoomInfosList;

	public ChatRmContactSyncRspMsg() {
		setCommand(1624);
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<ChatRoomInfo> getChatRoomInfosList() {
		return chatRoomInfosList;
	}

	public void setChatRoomInfosList(List<ChatRoomInfo> chatRoomInfosList) {
		this.chatRoomInfosList = chatRoomInfosList;
	}
}
