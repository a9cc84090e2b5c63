/*
 * Codes which side of a call this is: 1 caller, 2 callee.
 */
package com.cytelor.abm.enumeration;

/**
 * 通话方
 */
public enum CallerTypes {
	Caller((byte) 1), // 主叫
	Callee((byte) 2); // 被叫

	private byte value;

	private CallerTypes(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
