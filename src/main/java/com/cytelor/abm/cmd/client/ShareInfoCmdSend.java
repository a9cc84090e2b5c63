/*
 * Requests the details of one share under command code 1303 using the share_id extra.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ShareInfoReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 请求单个晒物信息
 * 
 */
public class ShareInfoCmdSend extends CmdClientHelper {

	public ShareInfoCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		int id = this.intent.getIntExtra("share_id", 0);
		// The id is read with getIntExtra, so a missing extra sends 0; the second argument is
		// always 1.
		ShareInfoReqMsg netPacket = new ShareInfoReqMsg(id,1);
		int cmd = 1303;
		super.send(cmd, netPacket);
		LogUtil.v(cmd + " sendMsg: " + netPacket.toString());
	}

}
