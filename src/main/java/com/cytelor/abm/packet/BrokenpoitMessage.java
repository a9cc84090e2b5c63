/*
 * Carries only the inherited command number; its body is zero bytes.
 */
package com.cytelor.abm.packet;

/**
 * 断点上传占位消息，只记录命令号
 */
public class BrokenpoitMessage extends Message {

	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}
}
