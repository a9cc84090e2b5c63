/*
 * Holds a status byte, a uid string and a remark string under command code 1636.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class FriendRemarkModifyRspMsg extends ResponseMessage {
	private byte status;
	private String uid;
	/**
	 * Both strings are null until set, and an empty remark is stored as given.
	 */
	private String remark;

	public FriendRemarkModifyRspMsg() {
		setCommand(1636);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
