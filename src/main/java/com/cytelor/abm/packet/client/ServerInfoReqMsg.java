/*
 * A request with an empty body whose two marker interfaces mark it for the login server and for
 * encryption with the default key rather than a session key.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.DefaultEncryptMessage;
import com.cytelor.abm.packet.LoginServerMessage;
import com.cytelor.abm.packet.RequestMessage;

/**
 * 向登录服务器获取聊天服务器地址
 */
public class ServerInfoReqMsg extends RequestMessage implements LoginServerMessage, DefaultEncryptMessage {

	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}

	@Override
	public String toString() {
		return "";
	}
}
