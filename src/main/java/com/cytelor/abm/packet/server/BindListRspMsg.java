/*
 * Keeps bound accounts as two separate lists, type bytes and usernames; the constructor sets
 * command 24 on every instance.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

import java.util.List;

/**
 * 服务器对绑定列表信息的回复消息体
 */
public class BindListRspMsg extends ResponseMessage {
	private List<Byte> type;
	private List<String> username;

	public BindListRspMsg() {
		setCommand(24);
	}

	public List<Byte> getType() {
		return type;
	}

	public void setType(List<Byte> type) {
		this.type = type;
	}

	public List<String> getUsername() {
		return username;
	}

	public void setUsername(List<String> username) {
		this.username = username;
	}
}
