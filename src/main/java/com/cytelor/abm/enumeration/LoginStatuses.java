/*
 * Codes login results as bytes 1 to 3 and splits unbound accounts by whether one already exists.
 */
package com.cytelor.abm.enumeration;

/**
 * 登录结果
 */
public enum LoginStatuses {
	Success((byte) 1), // 成功
	NotBind((byte) 2), // 未绑定
	NotBindExists((byte) 3); // 未绑定，账号已存在

	private byte value;

	private LoginStatuses(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
