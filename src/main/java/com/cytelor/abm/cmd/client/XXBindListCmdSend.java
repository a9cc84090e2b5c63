/*
 * Sends an empty XXBindListReqMsg under command code 1501; the intent is not read.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.XXBindListReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 绑定列表请求
 *
 */
public class XXBindListCmdSend  extends CmdClientHelper {

	public XXBindListCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		// The packet takes no arguments, so each call sends the same request.
		XXBindListReqMsg netPacket = new XXBindListReqMsg();
		super.send(1501, netPacket);
		LogUtil.v(1501+ " sendMsg: " + netPacket.toString());
	}
}
