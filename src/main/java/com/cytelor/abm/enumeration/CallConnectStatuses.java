/*
 * Holds the single connect result code, byte 1 for success.
 */
package com.cytelor.abm.enumeration;

/**
 * 通话连接状态
 */
public enum CallConnectStatuses {
	Success((byte) 1); // 成功

	private byte value;

	private CallConnectStatuses(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
