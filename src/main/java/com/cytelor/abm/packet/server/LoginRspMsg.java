/*
 * Holds a login result under command code 3: a status, a token user id and token code, a key byte
 * array, an IP string, a device type, a nickname and a member-binding flag.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class LoginRspMsg extends ResponseMessage {
	private byte status; // 状态
	private int tokenUserId;
	/**
	 * Being a short, an int above 32767 wraps when cast in, so (short) 32768 becomes -32768.
	 */
	private short tokenCode;
	/**
	 * The array is stored and returned by reference with no copy, so writes to the returned array
	 * change the message's own contents.
	 */
	private byte[] desKey;
	/**
	 * Kept as a plain String, with no address parsing or validation here.
	 */
	private String ip;
	private byte type; // 设备类型
	private String nickname;
	private byte isBindMember; // 是否绑定会员

	public LoginRspMsg() {
		setCommand(3);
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

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public byte getIsBindMember() {
		return isBindMember;
	}

	public void setIsBindMember(byte isBindMember) {
		this.isBindMember = isBindMember;
	}
}
