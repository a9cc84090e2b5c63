/*
 * Carries no fields of its own; the constructor sets only command code 21.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class HeartRspMsg extends ResponseMessage {
	public HeartRspMsg() {
		setCommand(21);
	}
}
