/*
 * Serializes a QR-code check request as two length-prefixed strings, website then statCode, each
 * preceded by one byte holding its converted length.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class IndustryQRCodeCheckReqMsg extends RequestMessage{

	private String website;
	private String statCode;
	
	public IndustryQRCodeCheckReqMsg(String website, String statCode) {
		super();
		this.website = website;
		this.statCode = statCode;
	}

	@Override
	public String toString() {
		return new StringBuffer().append(" website:").append(website)
				.append(" statCode:").append(statCode).toString();
	}

	@Override
	public byte[] toByteArray() {
		byte[] websiteBytes = ByteConvert.stringToByteArray(website);
		byte[] statCodeBytes = ByteConvert.stringToByteArray(statCode);

		// Each string costs its bytes plus one prefix byte; a 10-byte website and a 4-byte
		// statCode give 11 + 5 = 16.
		int size = websiteBytes.length + 1 + statCodeBytes.length + 1;

		byte[] ret = new byte[size];
		int offset = 0;

		// Each prefix is written just before its bytes so a reader learns how far to read; the
		// cast keeps only the low 8 bits of the length.
		ret[offset] = (byte) websiteBytes.length;
		offset += 1;
		ByteUtil.copyArray(ret, offset, websiteBytes);
		offset += websiteBytes.length;
		ret[offset] = (byte) statCodeBytes.length;
		offset += 1;
		ByteUtil.copyArray(ret, offset, statCodeBytes);
		offset += statCodeBytes.length;

		return ret;
	}
}
