/*
 * Turns any non-null payload, even an empty one, into a new HeartRspMsg without reading its bytes.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.HeartRspMsg;

public class HeartMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if( data == null ){
			return null;
		}
		return new HeartRspMsg();
	}

}
