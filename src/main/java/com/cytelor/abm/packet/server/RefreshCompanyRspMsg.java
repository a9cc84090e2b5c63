/*
 * Carries a status byte and a time under command code 1616, set by the constructor; the nested
 * RefreshStatuses enum maps four named outcomes to the bytes 1 to 4.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class RefreshCompanyRspMsg extends ResponseMessage {
	private byte status;
	private long time;

	public RefreshCompanyRspMsg() {
		setCommand(1616);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * value() yields a byte that fits setStatus directly; the unset status 0 matches none of these
	 * constants.
	 */
	public enum RefreshStatuses {
		Success((byte) 1), // 刷新成功
		Refreshed((byte) 2), // 已刷新过，需等待
		IsPower((byte) 3), // 有权限
		NoPower((byte) 4); // 无权限

		private byte value;

		private RefreshStatuses(byte value) {
			this.value = value;
		}

		public byte value() {
			return value;
		}
	}
}
