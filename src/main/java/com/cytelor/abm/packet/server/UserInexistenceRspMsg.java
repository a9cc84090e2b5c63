/*
 * Holds a target command as a short, an account type byte, an account string and a raw byte array
 * as a ResponseMessage stamped with command 304.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 用户不存在消息
 */
public class UserInexistenceRspMsg extends ResponseMessage {
	private short destCommand;
	private byte accountType;
	private String account;
	/**
	 * setData stores the array it is given, not a copy, so later writes to that array change what
	 * getData returns.
	 */
	private byte[] data;

	public UserInexistenceRspMsg() {
		setCommand(304);
	}

	public short getDestCommand() {
		return destCommand;
	}

	public void setDestCommand(short destCommand) {
		this.destCommand = destCommand;
	}

	public byte getAccountType() {
		return accountType;
	}

	public void setAccountType(byte accountType) {
		this.accountType = accountType;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
