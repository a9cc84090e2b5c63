/*
 * Holds a friend request's user id, nickname, avatar, remark, a byte read flag and a long creation
 * time, as plain fields with no checks.
 */
package com.cytelor.abm.pojo;

/**
 * 好友请求
 */
public class FriendRequest {
	private int userId;
	private String nickname;
	private String avatar;
	private String remark;
	/**
	 * readed is a byte stored as given, so unlike NoticeMessage's int readed it only holds -128 to
	 * 127.
	 */
	private byte readed;
	private long createTime;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public byte getReaded() {
		return readed;
	}

	public void setReaded(byte readed) {
		this.readed = readed;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
