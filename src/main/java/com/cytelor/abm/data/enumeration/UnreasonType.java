/*
 * Codes a share's review state as a byte from -1 to 3, where -1 marks a share that does not exist.
 */
package com.cytelor.abm.data.enumeration;

/**
 * 分享审核状态
 */
public enum UnreasonType {
	NOEXIT((byte) -1), // 不存在
	FAIL((byte) 0), // 未通过
	SUCCESS((byte) 1), // 已审核
	UNCHECKED((byte) 2), // 未审核
	RECOMMED((byte) 3); // 推荐

	private byte value;

	private UnreasonType(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
