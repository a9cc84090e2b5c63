/*
 * First request on a new long connection; its body is empty, so only its command number and ids
 * carry meaning.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;

/**
 * 长连接建立后的验证请求（连接上后第一个包）
 */
public class ServerConnectReqMsg extends RequestMessage {

	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}

	@Override
	public String toString() {
		return "";
	}
}
