/*
 * Holds an int user id, a byte message type and a long creation time, each read and written
 * through plain accessors.
 */
package com.cytelor.abm.pojo;

/**
 * 好友设置页的会话项:对方 id、消息类型(1 好友, 2 群聊)与时间。
 */
public class FriendMsg {

	private int userId;
	private byte msgType;
	private long createTime;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public byte getMsgType() {
		return msgType;
	}

	public void setMsgType(byte msgType) {
		this.msgType = msgType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
