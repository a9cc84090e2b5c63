/*
 * Holds a bound account's uid, user and nick names, company, sale and service phone strings and an
 * int status, each behind a plain getter and setter.
 */
package com.cytelor.abm.pojo;

/**
 * 绑定的企业账号信息
 */
public class BindInfo {
	/**
	 * uid is a String here; XXBindRspMsg carries an instance of this class in its bind field.
	 */
	private String uid;
	private String userName;
	private String nickName;
	private String company;
	private String salePhone;
	private String servicePhone;
	/**
	 * status is an int, wider than the byte status fields on the reply messages.
	 */
	private int status;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getSalePhone() {
		return salePhone;
	}

	public void setSalePhone(String salePhone) {
		this.salePhone = salePhone;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
