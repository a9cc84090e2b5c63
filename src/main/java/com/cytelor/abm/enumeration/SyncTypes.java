/*
 * Codes what triggered the sync after login: 1 for login, 2 for register.
 */
package com.cytelor.abm.enumeration;

/**
 * 登录后同步的类型
 */
public enum SyncTypes {
	Login((byte) 1), // 登录
	Register((byte) 2); // 注册

	private byte value;

	private SyncTypes(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
