/*
 * Carries a product list as one JSON string under command code 1634. Nothing here parses or checks
 * that string, which stays null until set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 获取交互模块商品列表响应
 */
public class ConcatProductListRspMsg extends ResponseMessage {
	private String concatProductListJson;

	public ConcatProductListRspMsg() {
		setCommand(1634);
	}

	public String getConcatProductListJson() {
		return concatProductListJson;
	}

	public void setConcatProductListJson(String concatProductListJson) {
		this.concatProductListJson = concatProductListJson;
	}
}
