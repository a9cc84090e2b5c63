/*
 * Requests the shares of one user under command code 1315, taking user_id, start_id and num from
 * the intent.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ShareOfUserReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 请求某个用户的晒物
 * 
 */
public class ShareOfUserCmdSend extends CmdClientHelper {

	public ShareOfUserCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		int user_id = this.intent.getIntExtra("user_id", 0);
		long start_id = this.intent.getLongExtra("start_id", 0);
		int num = this.intent.getIntExtra("num", 0);
		// Here num is supplied by the caller and defaults to 0 when absent, and it is passed on as
		// read; the last argument is fixed at 1.
		ShareOfUserReqMsg netPacket = new ShareOfUserReqMsg(user_id, start_id, num,1);
		super.send(1315, netPacket);
		LogUtil.v(1315+ "sendMsg:" + netPacket.toString());
	}
}
