/*
 * Holds one version check result, byte 1 meaning an update is needed.
 */
package com.cytelor.abm.enumeration;

/**
 * 版本检查结果
 */
public enum VersionStatuses {
	NeedUpadate((byte) 1); // 需要更新

	private byte value;

	private VersionStatuses(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
