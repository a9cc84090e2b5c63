/*
 * Requests recommended friends: send() copies the area, classification and start id extras into a
 * RecomendFreindReqMsg and sends it under command code 1637.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.RecomendFreindReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 推荐好友
 *
 */
public class RecomendFriendCmdSend extends CmdClientHelper {

	public RecomendFriendCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		RecomendFreindReqMsg sendMsg = new RecomendFreindReqMsg();
		// Each missing extra falls back to 0, so an intent without these extras sends area,
		// classification and start id all as 0.
		sendMsg.setArea(intent.getIntExtra("area", 0));
		sendMsg.setClassify(intent.getIntExtra("classification", 0));
		sendMsg.setStartId(intent.getIntExtra("start_id", 0));
		super.send(1637, sendMsg);

		LogUtil.v("405 sendMsg: " + sendMsg.toString());
	}
}
