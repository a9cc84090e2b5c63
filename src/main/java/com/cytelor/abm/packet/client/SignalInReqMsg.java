/*
 * Sign-in request with an empty body; its toString returns null instead of text.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;

/**
 * 描述： 签到请求包
 * 
 */
public class SignalInReqMsg extends RequestMessage {

	@Override
	public byte[] toByteArray() {
		return new byte[] {};
	}

	@Override
	public String toString() {
		return null;
	}

}
