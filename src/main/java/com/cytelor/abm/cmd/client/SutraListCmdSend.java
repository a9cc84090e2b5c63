/*
 * Requests a list paged from start_id under command code 1401, with a fixed second argument of 36.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.SutraListReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 经文列表消息
 *
 */
public class SutraListCmdSend  extends CmdClientHelper {

	public SutraListCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		long start_id = this.intent.getLongExtra("start_id", 0);
		// start_id defaults to 0 when the intent lacks it, and that value is sent as is.
		SutraListReqMsg netPacket = new SutraListReqMsg(start_id,36);
		super.send(1401, netPacket);
		LogUtil.v(1401+ "sendMsg:" + netPacket.toString());
	}
}
