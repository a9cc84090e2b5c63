/*
 * Builds a visitor consultation request whose body is the visitor cookie id as a length-prefixed
 * string.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 访客咨询
 */
public class ChatAskReqMsg extends RequestMessage {
	private String visitorCookieID;

	public void setVisitorCookieID(String visitorCookieID) {
		this.visitorCookieID = visitorCookieID;
	}

	/**
	 * visitorCookieID长度(1) + visitorCookieID
	 */
	@Override
	public byte[] toByteArray() {
		byte[] cookieBytes = ByteConvert.stringToByteArray(visitorCookieID);
		byte[] dest = new byte[1 + cookieBytes.length];
		// For a 12-byte cookie the body is 13 bytes: 12 in byte 0, then the cookie bytes from
		// index 1.
		dest[0] = (byte) cookieBytes.length;
		ByteUtil.copyArray(dest, 1, cookieBytes);
		return dest;
	}

	@Override
	public String toString() {
		return "visitorCookieID:" + visitorCookieID;
	}
}
