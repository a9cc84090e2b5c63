/*
 * Sends a list-monitoring request that carries no fields: send() builds an empty
 * RealizeListMonitoringReqMsg and passes it to the inherited CmdClientHelper.send under command
 * code 1324.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.RealizeListMonitoringReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 实现列表变化监听
 */
public class RealizeListMonitoringCmdSend extends CmdClientHelper {

	public RealizeListMonitoringCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		RealizeListMonitoringReqMsg sendMsg = new RealizeListMonitoringReqMsg();
		// The result of the inherited send is ignored here, so a failed send is never passed to
		// ShareOperate.netError.
		super.send(1324, sendMsg);
		LogUtil.v(1324 + " sendMsg: "
				+ sendMsg.toString());
	}
}
