/*
 * Encodes a friend add request: an account type byte, then the account and remark strings, each
 * preceded by its own one-byte length.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 好友新增
 * 
 */
public class FriendAddReqMsg extends RequestMessage {

	private byte accountType;
	private String account;
	private String remark;

	public FriendAddReqMsg(byte accountType, String account, String remark) {
		super();
		this.accountType = accountType;
		this.account = account;
		this.remark = remark;
	}

	@Override
	public byte[] toByteArray() {
		byte[] nickArray = ByteConvert.stringToByteArray(account);
		byte lenNick = (byte) nickArray.length;
		byte[] remarkArray = ByteConvert.stringToByteArray(remark);
		byte lenRemark = (byte) remarkArray.length;
		// With a 5-byte account and an 8-byte remark: type at 0, length 5 at 1, account at 2–6,
		// remark length at 7, remark from 8. That makes 16 bytes in total.
		byte[] data = new byte[1 + 1 + nickArray.length + 1 + remarkArray.length];
		data[0] = accountType;
		data[1] = lenNick;
		ByteUtil.copyArray(data, 2, nickArray);
		data[2 + nickArray.length] = lenRemark;
		ByteUtil.copyArray(data, 2 + nickArray.length + 1, remarkArray);
		return data;
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("accountType :").append(accountType)
		.append("account:").append(account);
		return sb.toString();
	}

}
