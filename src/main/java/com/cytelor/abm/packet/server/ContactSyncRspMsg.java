/*
 * Holds a contact user id and a phone string under command code 416.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 通讯录通报
 */
public class ContactSyncRspMsg extends ResponseMessage {
	private int contactUserId; // 用户id
	/**
	 * This has a setter but no getter in this class, and it stays null until set.
	 */
	private String phone; // 用户手机号

	public ContactSyncRspMsg() {
		setCommand(416);
	}

	public int getContactUserId() {
		return contactUserId;
	}

	public void setContactUserId(int contactUserId) {
		this.contactUserId = contactUserId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
