/*
 * Immutable pair of a name and an avatar, fixed by the constructor. A null value drops its key
 * from the JSON, since Gson skips nulls by default.
 */
package com.cytelor.abm.pojo;

/**
 * 交给网页(JS)的用户简要信息, 以 Gson 转为 {"name":"...","avatar":"..."}。
 */
public class SimpleUserInfo {

	private String name;
	private String avatar;

	public SimpleUserInfo(String name, String avatar) {
		this.name = name;
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}
}
