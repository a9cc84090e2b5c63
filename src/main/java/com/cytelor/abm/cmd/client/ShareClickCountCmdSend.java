/*
 * Sends a click-count request for one share id under command code 1321.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ShareClickCountReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 分享的访问量
 */
public class ShareClickCountCmdSend extends CmdClientHelper {

	public ShareClickCountCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int shareId = intent.getIntExtra("share_id", 0);

		// Ids below 1 return without sending or logging, including the 0 that a missing "share_id"
		// extra yields.
		if (shareId < 1){
			return;
		}
		ShareClickCountReqMsg msg = new ShareClickCountReqMsg(shareId);
		super.send(1321, msg);

		LogUtil.v(1321 + " sendMsg:" + msg.toString());
	}
}
