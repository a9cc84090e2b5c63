/*
 * Carries three strings, announcement, indent and effectiveTime, under command code 1630 set by
 * the constructor; all three are null until their setters run.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class NoticeSYNRspMsg extends ResponseMessage {
	private String announcement;
	private String indent;
	/**
	 * Kept as a String, so no parsing or format check happens here; any format is up to whoever
	 * sets it.
	 */
	private String effectiveTime;

	public NoticeSYNRspMsg() {
		setCommand(1630);
	}

	public String getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}

	public String getIndent() {
		return indent;
	}

	public void setIndent(String indent) {
		this.indent = indent;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}
}
