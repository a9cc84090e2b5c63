/*
 * Server replies are decoded into fields, so the body they serialize to is empty.
 */
package com.cytelor.abm.packet;

/**
 * 响应消息（服务器 -> 客户端）
 */
public abstract class ResponseMessage extends Message {

	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}
}
