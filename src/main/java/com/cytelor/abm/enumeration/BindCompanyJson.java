/*
 * Holds the strings of a form that registers a person and a company and binds the account. There
 * is no setter or constructor, so every field starts null and only code that writes the fields
 * directly can fill them.
 */
package com.cytelor.abm.enumeration;

/**
 * 注册个人和企业并绑定时，网页传来的JSON
 */
public class BindCompanyJson {
	private String userName;
	private String password;
	private String password2;
	private String trueName;
	private String mobilePhone;
	private String userCompanyName;
	private String channelID;
	private String introduction;

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getPassword2() {
		return password2;
	}

	public String getTrueName() {
		return trueName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getUserCompanyName() {
		return userCompanyName;
	}

	public String getChannelID() {
		return channelID;
	}

	public String getIntroduction() {
		return introduction;
	}
}
