/*
 * Sends an empty SettingSyncReqMsg under command code 505 through the inherited send and logs it;
 * the intent is not read and the send result is ignored.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.SettingSyncReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 用户设置同步
 */
public class SettingSyncCmdSend extends CmdClientHelper {
	public SettingSyncCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		SettingSyncReqMsg sendMsg = new SettingSyncReqMsg();
		super.send(505, sendMsg);
		LogUtil.v(505 + "sendMsg:" + sendMsg.toString());
	}
}
