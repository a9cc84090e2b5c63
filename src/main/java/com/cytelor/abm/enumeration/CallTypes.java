/*
 * Codes a call as audio 1 or video 2, with 0 for Unknown.
 */
package com.cytelor.abm.enumeration;

/**
 * 呼叫类型
 */
public enum CallTypes {
	Unknown((byte) 0),
	AUDIO_CALL((byte) 1), // 语音
	VIDEO_CALL((byte) 2); // 视频

	private byte value;

	private CallTypes(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
