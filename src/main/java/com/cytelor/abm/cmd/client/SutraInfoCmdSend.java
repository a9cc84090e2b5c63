/*
 * Requests one sutra by the sutra_id extra under command code 1403 and logs the packet.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.SutraInfoReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 经文详情
 * 
 */
public class SutraInfoCmdSend extends CmdClientHelper {

	public SutraInfoCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		int id = this.intent.getIntExtra("sutra_id", 0);
		// A missing sutra_id becomes 0 and is still sent; the base send result is not checked.
		SutraInfoReqMsg netPacket = new SutraInfoReqMsg(id);
		int cmd = 1403;
		super.send(cmd, netPacket);
		LogUtil.v(cmd + " sendMsg: " + netPacket.toString());
	}
}
