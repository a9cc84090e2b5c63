/*
 * Requests gift details for one long "id" taken from the intent, sent under command code 817
 * through the inherited CmdClientHelper.send and then logged.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ReceiveGiftReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 获取礼物详情
 */
public class ReceiveGiftCmdSend extends CmdClientHelper {

	public ReceiveGiftCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		// A missing extra yields id 0, which is sent as is without any check.
		long id = intent.getLongExtra("id", 0);
		ReceiveGiftReqMsg sendMsg = new ReceiveGiftReqMsg(id);
		super.send(817, sendMsg);

		LogUtil.v(817 + " sendMsg: " + sendMsg.toString());
	}
}
