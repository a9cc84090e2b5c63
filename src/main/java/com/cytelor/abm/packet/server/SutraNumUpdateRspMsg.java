/*
 * Holds a status byte plus the sutraId and num pair also found in SutraInfoRspMsg, as a
 * ResponseMessage stamped with command 1406; all three default to zero until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class SutraNumUpdateRspMsg extends ResponseMessage {
	private byte status;
	private int sutraId;
	private int num;

	public SutraNumUpdateRspMsg() {
		setCommand(1406);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getSutraId() {
		return sutraId;
	}

	public void setSutraId(int sutraId) {
		this.sutraId = sutraId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
