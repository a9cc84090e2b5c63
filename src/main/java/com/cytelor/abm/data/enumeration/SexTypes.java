/*
 * Gives each sex option a byte code from 0 to 3; SelfNoSet is separate from Unknown.
 */
package com.cytelor.abm.data.enumeration;

/**
 * 性别
 */
public enum SexTypes {
	Unknown((byte) 0), // 未知
	Male((byte) 1), // 男
	Female((byte) 2), // 女
	SelfNoSet((byte) 3); // 自己未设置

	private byte value;

	private SexTypes(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
