/*
 * Holds one decoded packet: message-id parts, command, code, sender user id and the body bytes
 * that a MsgParser turns into a Message.
 */
package com.syrario.core;

import java.util.Arrays;

/**
 * Packet
 * 
 * <pre>
 * 封包的包体实体类, 该类为长度可变的包体
 * </pre>
 * 
 */
public class Packet {
	public int msgIdUserId;
	public int msgIdRndId;
	public short command;
	public short code;
	public int userId;
	public byte[] bytes;

	@Override
	public String toString() {
		return new StringBuffer().append("[").append("msgIdUserId:").append(msgIdUserId).append(", msgIdRndId:")
				.append(msgIdRndId).append(", command:").append(command)
				.append(", bytes:").append((null == bytes) ? "null" : Arrays.toString(bytes)).append("]").toString();
	}
}
