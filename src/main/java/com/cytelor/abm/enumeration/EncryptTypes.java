/*
 * Codes how a payload is encrypted: session key 1, default key 2, none 3.
 */
package com.cytelor.abm.enumeration;

/**
 * 加密类型
 */
public enum EncryptTypes {
	DES((byte) 1), // 会话密钥
	DEFAULT_DES((byte) 2), // 默认密钥
	PLAIN((byte) 3); // 不加密

	private byte value;

	private EncryptTypes(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
