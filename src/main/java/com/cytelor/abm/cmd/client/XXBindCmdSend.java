/*
 * Sends an XXBindReqMsg built from the name and password extras under command code 1503, then logs
 * the packet.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.XXBindReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 绑定请求
 * 
 */
public class XXBindCmdSend extends CmdClientHelper {

	public XXBindCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		String password = this.intent.getStringExtra("password");
		String name = this.intent.getStringExtra("name");

		// Name is passed before password, the reverse of the order in which they are read.
		XXBindReqMsg netPacket = new XXBindReqMsg(name,password);
		super.send(1503, netPacket);
		LogUtil.v(1503+ " sendMsg: "	+ netPacket.toString());
	}
}
