/*
 * Carries a list of GiftMenu entries under command code 808. The list is null until set and kept
 * by reference.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.pojo.GiftMenu;

import java.util.List;

public class GiftMenuRspMsg extends ResponseMessage {
	private List<GiftMenu> list;

	public GiftMenuRspMsg() {
		setCommand(808);
	}

	public List<GiftMenu> getList() {
		return list;
	}

	public void setList(List<GiftMenu> list) {
		this.list = list;
	}
}
