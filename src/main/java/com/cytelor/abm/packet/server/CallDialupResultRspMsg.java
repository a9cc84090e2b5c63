/*
 * Holds a local call id alongside a call id, the destination user's id and name, a timeout and a
 * version string, under command code 202.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 服务器推送拨号结果消息
 */
public class CallDialupResultRspMsg extends ResponseMessage {
	/**
	 * This is a separate long from callId, and nothing in the class ties the two values together.
	 */
	private long localCallId;
	private long callId;
	private int destUserId;
	/**
	 * Being a short, the value must fit in -32768..32767. Casting a larger int wraps it, so
	 * (short) 40000 gives -25536.
	 */
	private short timeout;
	private String destName;
	/**
	 * Has a setter but no getter in this class, and it stays null until set.
	 */
	private String version;

	public CallDialupResultRspMsg() {
		setCommand(202);
	}

	public long getLocalCallId() {
		return localCallId;
	}

	public void setLocalCallId(long localCallId) {
		this.localCallId = localCallId;
	}

	public long getCallId() {
		return callId;
	}

	public void setCallId(long callId) {
		this.callId = callId;
	}

	public int getDestUserId() {
		return destUserId;
	}

	public void setDestUserId(int destUserId) {
		this.destUserId = destUserId;
	}

	public short getTimeout() {
		return timeout;
	}

	public void setTimeout(short timeout) {
		this.timeout = timeout;
	}

	public String getDestName() {
		return destName;
	}

	public void setDestName(String destName) {
		this.destName = destName;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
