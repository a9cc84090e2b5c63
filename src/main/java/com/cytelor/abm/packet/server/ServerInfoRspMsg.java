/*
 * Carries a single ip string under command code 18, set by the constructor; ip is null until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 服务器信息服务器回复
 */
public class ServerInfoRspMsg extends ResponseMessage {
	private String ip;

	public ServerInfoRspMsg() {
		setCommand(18);
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
