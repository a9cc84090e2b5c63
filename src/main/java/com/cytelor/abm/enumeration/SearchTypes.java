/*
 * Codes the search key as a byte: id 1, name 2 or product 3.
 */
package com.cytelor.abm.enumeration;

/**
 * 搜索类型
 */
public enum SearchTypes {
	ID((byte) 1), // 按id
	NAME((byte) 2), // 按名称
	PRUDUCT((byte) 3); // 按产品

	private byte value;

	private SearchTypes(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
