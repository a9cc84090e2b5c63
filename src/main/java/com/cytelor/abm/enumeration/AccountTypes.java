/*
 * Codes how an account is identified as a byte, with 0 kept for Unknown.
 */
package com.cytelor.abm.enumeration;

/**
 * 账号类型
 */
public enum AccountTypes {
	Unknown((byte) 0),
	Email((byte) 1), // 邮箱
	Mobile((byte) 2), // 手机号
	Id((byte) 3); // 用户id

	private byte value;

	private AccountTypes(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
