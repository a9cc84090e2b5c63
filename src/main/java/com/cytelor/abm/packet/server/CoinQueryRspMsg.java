/*
 * Holds a coin count as an int under command code 521. The value is 0 until setCoin runs.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 查询当前的星币数量响应
 */
public class CoinQueryRspMsg extends ResponseMessage {
	private int coin; // 星币数量

	public CoinQueryRspMsg() {
		setCommand(521);
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}
}
