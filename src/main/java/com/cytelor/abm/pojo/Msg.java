/*
 * Holds one conversation entry in a message list: the peer's id, name, avatar, status, sex and
 * flags, plus the message content, new-message count and creation time. Every member is a plain
 * accessor except getName, which falls back to the numeric msgId when no name is set. Because
 * String.valueOf of an int is never empty, the label it returns is never empty either.
 */
package com.cytelor.abm.pojo;

import com.cytelor.abm.util.StringUtils;

public final class Msg {

	private String content; // 消息内容

	private int userId;

	private int msgId;

	/**
	 * This field and the other byte flags default to 0 until their setters are called.
	 */
	private byte msgType;

	private byte msgCategory;

	/**
	 * Plain stored count; nothing in this class increments or resets it.
	 */
	private int newCount; // 新消息数目

	private long createTime; // 消息创建时间

	private String avatar; // 头像

	private String name; // 姓名

	private byte msgStatus; // 对方状态

	private byte sex;// 对方性别

	private byte isFree; // 对方是否免费

	private byte isTop;// 是否置顶

	public byte getIsFree() {
		return isFree;
	}

	public void setIsFree(byte isFree) {
		this.isFree = isFree;
	}

	public byte getIsTop() {
		return isTop;
	}

	public void setIsTop(byte isTop) {
		this.isTop = isTop;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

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

	public byte getMsgCategory() {
		return msgCategory;
	}

	public void setMsgCategory(byte msgCategory) {
		this.msgCategory = msgCategory;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getNewCount() {
		return newCount;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public byte getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(byte msgStatus) {
		this.msgStatus = msgStatus;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * What counts as empty is decided by StringUtils.isEmpty. For example, a null name with msgId
	 * 42 returns "42", while any non-empty name is returned unchanged.
	 */
	public String getName() {
		if (StringUtils.isEmpty(name)) {
			return String.valueOf(msgId);
		} else {
			return name;
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

}
