/*
 * Holds one pickable contact entry made of an int id, a type byte, a name and an avatar string.
 */
package com.cytelor.abm.pojo;

/**
 * 选择联系人列表中的一项。type: 1 好友, 2 群聊; id 为用户 id 或群 id。
 */
public class ConcatAllInfo {

	private int id;
	/**
	 * type decides how id is read, but the class stores any byte and does not check for the two
	 * documented values.
	 */
	private byte type;
	private String name;
	private String avatar;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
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
}
