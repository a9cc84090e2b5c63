/*
 * Sends a ShareMyJoinReqMsg paged from start_id under command code 1319, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ShareMyJoinReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 请求你参与过的消息
 * 
 */
public class ShareMyJoinCmdSend extends CmdClientHelper {

	public ShareMyJoinCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		long start_id = this.intent.getLongExtra("start_id", 0);
		// Only start_id comes from the intent, defaulting to 0 when absent; the second argument is
		// fixed at 36, so callers cannot change it through extras.
		ShareMyJoinReqMsg netPacket = new ShareMyJoinReqMsg(start_id,36);
		super.send(1319, netPacket);
		LogUtil.v(1319+ "sendMsg:" + netPacket.toString());
	}
}
