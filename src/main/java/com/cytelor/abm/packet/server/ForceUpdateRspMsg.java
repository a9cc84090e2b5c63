/*
 * Carries version, install URL and description strings under command code 14. Unlike
 * CheckUpdateRspMsg, it has no status, type or update flag.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 强制更新消息
 */
public class ForceUpdateRspMsg extends ResponseMessage {
	/**
	 * All three strings start null, and no format is checked on any of them.
	 */
	private String version;
	private String installUrl;
	private String description;

	public ForceUpdateRspMsg() {
		setCommand(14);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getInstallUrl() {
		return installUrl;
	}

	public void setInstallUrl(String installUrl) {
		this.installUrl = installUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
