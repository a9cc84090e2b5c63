/*
 * Holds a status byte and a long chat log id under command code 104. Both stay 0 until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 聊天消息发送成功响应
 */
public class ChatSendSuccessRspMsg extends ResponseMessage {
	private byte status; // 状态
	/**
	 * Being a long, ids beyond the int range up to 2^63-1 fit without loss.
	 */
	private long chatlogId; // 消息id

	public ChatSendSuccessRspMsg() {
		setCommand(104);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public long getChatlogId() {
		return chatlogId;
	}

	public void setChatlogId(long chatlogId) {
		this.chatlogId = chatlogId;
	}
}
