/*
 * Check-in reply holding a state byte and two string values, the current number and the day count;
 * no constructor is declared, so no command code is set here.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class SignalInRspMsg extends ResponseMessage {
	private byte state; // 签到状态
	private String curNum;
	private String signalDay; // 签到天数

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public String getCurNum() {
		return curNum;
	}

	public void setCurNum(String curNum) {
		this.curNum = curNum;
	}

	public String getSignalDay() {
		return signalDay;
	}

	public void setSignalDay(String signalDay) {
		this.signalDay = signalDay;
	}

}
