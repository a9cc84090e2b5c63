/*
 * Has no fields of its own; the constructor only calls setCommand with code 20.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 连接服务器回复消息
 */
public class ServerConnectRspMsg extends ResponseMessage {
	public ServerConnectRspMsg() {
		setCommand(20);
	}
}
