/*
 * Base of every packet: holds the command number and id fields that requests and responses share,
 * while each subclass supplies its body bytes through toByteArray. getMessage returns the object
 * itself, so a receiver can cast it to the concrete message type.
 */
package com.cytelor.abm.packet;

/**
 * 消息基类
 */
public abstract class Message {
	private int command;
	private int msgIdUserId;
	private int msgIdRndId;
	private int toKenUserId;

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public int getMsgIdUserId() {
		return msgIdUserId;
	}

	public void setMsgIdUserId(int msgIdUserId) {
		this.msgIdUserId = msgIdUserId;
	}

	public int getMsgIdRndId() {
		return msgIdRndId;
	}

	public void setMsgIdRndId(int msgIdRndId) {
		this.msgIdRndId = msgIdRndId;
	}

	public void setToKenUserId(int toKenUserId) {
		this.toKenUserId = toKenUserId;
	}

	/**
	 * 消息体
	 */
	public abstract byte[] toByteArray();

	public Message getMessage() {
		return this;
	}
}
