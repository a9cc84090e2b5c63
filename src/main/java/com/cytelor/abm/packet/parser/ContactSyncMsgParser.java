/*
 * Parses the contact sync notice: a four-byte contact user id, a one-byte phone length and the
 * phone bytes, returning null on a negative or oversized length.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ContactSyncRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * CONTACT_SYNC_RSP 
 * 通讯录通报 
 * <contact_user_id(4)><phone_len(1)><phone(变长)>
 */
public class ContactSyncMsgParser extends AbstractMsgParser {

	/**
	 * The contact user id plus the phone length byte, with an empty phone.
	 */
	private static final int MIN_LEN = 4 + 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		int pos = 4;
		// The byte widens with its sign, so lengths of 128 or more become negative and are
		// rejected.
		int phone_len = data[pos];
		//长度验证
		if (phone_len < 0 || !dataMinLength(data, pos + 1 + phone_len)) {
			return null;
		}
		ContactSyncRspMsg contactSyncRsp = new ContactSyncRspMsg();
		//用户id
		contactSyncRsp.setContactUserId(ByteConvert.byteArrayToInt(data, 0));
		//用户手机号
		contactSyncRsp.setPhone(ByteConvert.fromByte(data, pos + 1, phone_len));
		return contactSyncRsp;
	}

}
