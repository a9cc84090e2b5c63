/*
 * Holds one local call state, byte 1 once the media stream is set up.
 */
package com.cytelor.abm.enumeration;

/**
 * 本地通话状态
 */
public enum CallLocalStatuses {
	StreamSuccess((byte) 1); // 媒体流建立成功

	private byte value;

	private CallLocalStatuses(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
