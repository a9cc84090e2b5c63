/*
 * Sends a refresh request under command code 1615. It pairs the stored bind id, read from
 * Config.BindId with the helper's context, with a one-byte "event" taken from the intent.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.packet.client.RefreshCompanyReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 拉陪游
 */
public class RefreshCompanyCmdSend extends CmdClientHelper {

	public RefreshCompanyCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		String bindId = Config.BindId.getBindId(mContext);
		// Without an "event" extra the byte is 0.
		byte event = intent.getByteExtra("event", (byte) 0);

		RefreshCompanyReqMsg sendMsg = new RefreshCompanyReqMsg(bindId, event);
		super.send(1615, sendMsg);

		LogUtil.v(1615 + " sendMsg: " + sendMsg.toString());
	}
}
