/*
 * Sends a ShareDeleteReqMsg for the share id found in the intent under command code 1305, then
 * logs the packet.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ShareDeleteReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 删除
 *
 */
public class ShareDeleteCmdSend  extends CmdClientHelper {

	public ShareDeleteCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		// A missing share_id extra yields 0, and the request is still sent with that value.
		int share_id = this.intent.getIntExtra("share_id", 0);
		ShareDeleteReqMsg netPacket = new ShareDeleteReqMsg(share_id);
		super.send(1305, netPacket);
		LogUtil.v(1305 + "sendMsg:" + netPacket.toString());
	}
}
