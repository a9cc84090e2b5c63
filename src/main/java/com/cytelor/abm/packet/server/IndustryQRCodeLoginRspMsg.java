/*
 * Holds a status byte under command code 1622, with an enum listing the byte values it may take.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class IndustryQRCodeLoginRspMsg extends ResponseMessage {
	private byte status;

	public IndustryQRCodeLoginRspMsg() {
		setCommand(1622);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	/**
	 * The status field stays a raw byte, so callers store an entry's value explicitly. For
	 * example, setStatus(Statuses.Nobinded.value()) stores 2.
	 */
	public enum Statuses {
		Failure((byte) 0), // 失败
		Success((byte) 1), // 成功
		Nobinded((byte) 2); // 未绑定

		private byte value;

		private Statuses(byte value) {
			this.value = value;
		}

		public byte value() {
			return value;
		}
	}
}
