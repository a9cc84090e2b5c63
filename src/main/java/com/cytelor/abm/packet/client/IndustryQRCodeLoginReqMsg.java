/*
 * Serializes a QR-code login request as four length-prefixed strings in the order scope, website,
 * redirect_url, statCode. Each string is converted by ByteConvert and written as one length byte
 * followed by its bytes. The body therefore carries its own boundaries, and a reader must take the
 * fields in the same order.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class IndustryQRCodeLoginReqMsg extends RequestMessage {
	private String scope;
	private String website;
	private String redirect_url;
	private String statCode;
	
	
	public IndustryQRCodeLoginReqMsg(String scope, String website,
			String redirect_url, String statCode) {
		super();
		this.scope = scope;
		this.website = website;
		this.redirect_url = redirect_url;
		this.statCode = statCode;
	}
	@Override
	public String toString() {
		return new StringBuffer().append(" scope:").append(scope)
				.append(" website:").append(website)
				.append(" redirect_url:").append(redirect_url)
				.append(" statCode:").append(statCode).toString();
	}
	@Override
	public byte[] toByteArray() {
		byte[] scopeBytes = ByteConvert.stringToByteArray(scope);
		byte[] websiteBytes = ByteConvert.stringToByteArray(website);
		byte[] redirectUrlBytes = ByteConvert.stringToByteArray(redirect_url);
		byte[] statCodeBytes = ByteConvert.stringToByteArray(statCode);

		// Four prefix bytes plus the four string lengths; the terms are grouped oddly, but the
		// total is what counts, e.g. lengths 5, 10, 20 and 4 give 4 + 39 = 43.
		int size = scopeBytes.length + 1 + 1 + websiteBytes.length + 1 + redirectUrlBytes.length + 1 + statCodeBytes.length;

		byte[] ret = new byte[size];
		int offset = 0;

		// Each field repeats the same prefix, copy, advance pattern; reordering these blocks
		// changes the wire layout, and each cast keeps only the low 8 bits of a length.
		ret[offset] = (byte) scopeBytes.length;
		offset += 1;
		ByteUtil.copyArray(ret, offset, scopeBytes);
		offset += scopeBytes.length;
		ret[offset] = (byte) websiteBytes.length;
		offset += 1;
		ByteUtil.copyArray(ret, offset, websiteBytes);
		offset += websiteBytes.length;
		ret[offset] = (byte) redirectUrlBytes.length;
		offset += 1;
		ByteUtil.copyArray(ret, offset, redirectUrlBytes);
		offset += redirectUrlBytes.length;
		ret[offset] = (byte) statCodeBytes.length;
		offset += 1;
		ByteUtil.copyArray(ret, offset, statCodeBytes);
		offset += statCodeBytes.length;

		return ret;
	}
	
}
