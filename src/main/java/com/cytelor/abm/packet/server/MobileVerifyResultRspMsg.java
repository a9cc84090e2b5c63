/*
 * Mobile verification result under command 515, holding a status byte and a mobile number string.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.util.StringUtils;

public class MobileVerifyResultRspMsg extends ResponseMessage {
	private byte status;
	private String mobile;

	public MobileVerifyResultRspMsg() {
		setCommand(515);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getMobile() {
		// When StringUtils.isEmpty reports the field empty, callers get "" instead of the stored
		// value.
		if (StringUtils.isEmpty(mobile)) {
			return "";
		}
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
