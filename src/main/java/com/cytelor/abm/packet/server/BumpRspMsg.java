/*
 * Carries status, days, coin and event values under command code 904. It has the same fields and
 * accessors as BumpStatusRspMsg and differs from it only in the command code set by the
 * constructor.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 服务器对BUMP请求的回复消息体
 */
public class BumpRspMsg extends ResponseMessage {
	private byte status;
	private int days;
	private int coin;
	private byte event;

	public BumpRspMsg() {
		setCommand(904);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public byte getEvent() {
		return event;
	}

	public void setEvent(byte event) {
		this.event = event;
	}
}
