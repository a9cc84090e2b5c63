/*
 * Requests a list of shares for a category, starting from start_id, under command code 1317.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ShareListReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 晒物列表请求
 * 
 */
public class ShareListCmdSend extends CmdClientHelper {

	public ShareListCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		int category_id = this.intent.getIntExtra("category_id", 0);
		long start_id = this.intent.getLongExtra("start_id", 0);
		// Only category_id and start_id come from the intent, each defaulting to 0; the last two
		// arguments are fixed at 12 and 1.
		ShareListReqMsg netPacket = new ShareListReqMsg(category_id,start_id,12,1);
		super.send(1317, netPacket);
		LogUtil.v(1317 + "sendMsg:" + netPacket.toString());

	}
}
