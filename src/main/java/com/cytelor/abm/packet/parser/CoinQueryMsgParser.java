/*
 * Parses the coin query response: a single four-byte coin count read from offset 0.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.CoinQueryRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * COIN_QUERY_RSP
 * 查询当前的星币数量响应
 * <coin(4)>
 */
public class CoinQueryMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		// Fewer than four bytes can't hold the coin count, so null is returned.
		if (!dataMinLength(data, 4)) {
			return null;
		}
		//创建查询响应消息包
		CoinQueryRspMsg coinQueryRsp = new CoinQueryRspMsg();
		//星币数量
		coinQueryRsp.setCoin(ByteConvert.byteArrayToInt(data, 0));
		return coinQueryRsp;
	}

}
