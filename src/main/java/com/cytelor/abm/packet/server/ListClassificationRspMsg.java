/*
 * Carries one classification string under command code 1628. It is stored as given and is null
 * until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class ListClassificationRspMsg extends ResponseMessage {
	private String classification;

	public ListClassificationRspMsg() {
		setCommand(1628);
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}
}
