/*
 * name and mobile are public with getters but no setters, so they are assigned directly; isCheck
 * has both a getter and a setter.
 */
package com.cytelor.abm.pojo;

/**
 * 通讯录中可邀请的联系人
 */
public class InviteContact {
	public String name;
	public String mobile;
	public boolean isCheck;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
