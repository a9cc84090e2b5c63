/*
 * Reads two bytes of a privacy-setting response, the status and then the privacy value, into a
 * ModifyPrivacySelfRspMsg; null if the two-byte check fails.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ModifyPrivacySelfRspMsg;

public class ModifyPrivacySelfMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 2)) {
			return null;
		}
		ModifyPrivacySelfRspMsg msg = new ModifyPrivacySelfRspMsg();
		msg.setStatus(data[0]);		//status 状态
		msg.setPrivacy(data[1]);	//是否需要验证 
		return msg;
	}

}
