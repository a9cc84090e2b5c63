/*
 * Wraps the whole payload, decoded as one string, in a ListClassificationRspMsg, and returns null
 * for an empty payload.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ListClassificationRspMsg;

public class ListClassificationMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if ( data.length == 0 ) return null;

		ListClassificationRspMsg msg = new ListClassificationRspMsg();
		// new String(byte[]) decodes with the platform default charset.
		msg.setClassification(new String(data));

		return msg;
	}

}
