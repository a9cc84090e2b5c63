/*
 * Parses the share response: a single status byte.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FavoriteWebShareRspMsg;

/**
 * FAVORITE_WEB_SHARE_RSP
 * 分享星阵号到第三方平台响应
 * <status(1)> 
 */
public class FavoriteWebShareMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		// An empty array has no status byte, so null is returned.
		if (!dataMinLength(data, 1)) {
			return null;
		}
		FavoriteWebShareRspMsg shareRsp = new FavoriteWebShareRspMsg();
		//状态
		shareRsp.setStatus(data[0]);
		return shareRsp;
	}

}
