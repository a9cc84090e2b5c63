/*
 * Sends a SutraNumUpdateReqMsg under command code 1405 for the id read from the sutra_id extra,
 * then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.SutraNumUpdateReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 经文数更新
 * 
 */
public class SutraNumUpdateCmdSend extends CmdClientHelper {

	public SutraNumUpdateCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		int id = this.intent.getIntExtra("sutra_id", 0);
		// getIntExtra returns 0 for a missing extra, and that 0 is sent as the id.
		SutraNumUpdateReqMsg netPacket = new SutraNumUpdateReqMsg(id);
		int cmd = 1405;
		super.send(cmd, netPacket);
		LogUtil.v(cmd + " sendMsg: " + netPacket.toString());
	}

}
