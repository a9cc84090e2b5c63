/*
 * Carries a registration reply under command code 5, set by the constructor: a status byte, a
 * token user id and token code, a key byte array, a password string and an ip string.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class RegisterRspMsg extends ResponseMessage {
	private byte status;
	private int tokenUserId;
	/**
	 * A short, so the code is limited to -32768 to 32767.
	 */
	private short tokenCode;
	/**
	 * The array reference is stored as given; changes made to it after setDesKey show through
	 * getDesKey.
	 */
	private byte[] desKey;
	private String password;
	private String ip;

	public RegisterRspMsg() {
		setCommand(5);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getTokenUserId() {
		return tokenUserId;
	}

	public void setTokenUserId(int tokenUserId) {
		this.tokenUserId = tokenUserId;
	}

	public short getTokenCode() {
		return tokenCode;
	}

	public void setTokenCode(short tokenCode) {
		this.tokenCode = tokenCode;
	}

	public byte[] getDesKey() {
		return desKey;
	}

	public void setDesKey(byte[] desKey) {
		this.desKey = desKey;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
