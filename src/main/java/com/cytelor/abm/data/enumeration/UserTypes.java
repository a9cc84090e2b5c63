/*
 * Codes the two user kinds as bytes 1 and 2; no constant uses 0.
 */
package com.cytelor.abm.data.enumeration;

/**
 * 用户类型
 */
public enum UserTypes {
	User((byte) 1), // 普通用户
	Master((byte) 2);

	private byte value;

	private UserTypes(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
