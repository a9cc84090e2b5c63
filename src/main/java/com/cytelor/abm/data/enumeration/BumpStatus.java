/*
 * Pairs each switch state with a byte code, 0 or 1, read through getValue.
 */
package com.cytelor.abm.data.enumeration;

/**
 * 开关状态
 */
public enum BumpStatus {
	OFF((byte) 0), // 关
	ON((byte) 1); // 开

	private byte value;

	private BumpStatus(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
