/*
 * Sends a score for one share under command code 1309, reading share_id and my_score from the
 * intent.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ShareMarkReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 打分消息
 *
 */
public class ShareMarkCmdSend extends  CmdClientHelper {
	public ShareMarkCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		int share_id = this.intent.getIntExtra("share_id", 0);
		// The score must be put into the intent as a byte; a missing one, or one stored under
		// another type, yields 0.
		byte my_score = this.intent.getByteExtra("my_score", (byte)0);
		ShareMarkReqMsg netPacket = new ShareMarkReqMsg(share_id,my_score);
		super.send(1309, netPacket);
		LogUtil.v(1309+ " sendMsg: "	+ netPacket.toString());
	}
}
