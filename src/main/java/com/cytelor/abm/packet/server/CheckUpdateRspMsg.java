/*
 * Holds status and type bytes, a version string, an install URL, a description and an update flag
 * under command code 13.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 检查版本更新消息
 */
public class CheckUpdateRspMsg extends ResponseMessage {
	private byte status; // 状态
	private byte type; // 类型
	private String version; // 返回字符串
	/**
	 * The URL and description are plain strings that are neither validated nor parsed. All three
	 * string fields default to null.
	 */
	private String installUrl;
	private String description;
	/**
	 * Being a byte rather than a boolean, any value from -128 to 127 is stored as given, and it
	 * defaults to 0 when setMustUpadate is never called.
	 */
	private byte mustUpadate; // 可选的强制更新标志

	public CheckUpdateRspMsg() {
		setCommand(13);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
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

	public byte getMustUpadate() {
		return mustUpadate;
	}

	public void setMustUpadate(byte mustUpadate) {
		this.mustUpadate = mustUpadate;
	}
}
