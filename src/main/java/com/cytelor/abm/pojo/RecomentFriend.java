/*
 * Plain holder for one recommended friend's details, read and written only through getters and
 * setters. The class comment says it travels as JSON inside a chat message. It has no constructor
 * of its own, so any field left unset stays 0 or null.
 */
package com.cytelor.abm.pojo;

/**
 * 推荐好友（以JSON放在聊天内容中）
 */
public class RecomentFriend {
	private int acount;
	private byte sex;
	private String name;
	private String avatar;
	private String introduce;
	/**
	 * Besides the recommended user's own fields, the object also holds a sending name and a
	 * receiving name, each set on its own.
	 */
	private String sendName;
	private String reciveName;

	public int getAcount() {
		return acount;
	}

	public void setAcount(int acount) {
		this.acount = acount;
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getReciveName() {
		return reciveName;
	}

	public void setReciveName(String reciveName) {
		this.reciveName = reciveName;
	}
}
