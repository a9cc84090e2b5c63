/*
 * Wraps the whole payload as the product list JSON string, returning null for an empty array.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ConcatProductListRspMsg;

/**
 * CONCAT_PRODUCT_LIST_RSP
 * 获取交互模块商品列表响应
 */
public class ConcatProductListMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (data.length == 0) {
			return null;
		}
		ConcatProductListRspMsg rspMsg = new ConcatProductListRspMsg();
		// new String(byte[]) decodes with the platform default charset, so non-ASCII text depends
		// on that setting.
		rspMsg.setConcatProductListJson(new String(data));
		return rspMsg;
	}

}
