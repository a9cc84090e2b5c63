/*
 * Requests all gifts of one user under command code 818, skipping the send when
 * CommonUtil.isNotUserId rejects the user_id extra.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.UserGiftsReqMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;

/**
 * 获取用户所有礼物
 * 
 */
public class UserGiftsCmdSend extends CmdClientHelper {

	public UserGiftsCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		int my_user_id = this.intent.getIntExtra("user_id", 0);
		// The value read from the "num" extra is what the packet receives as its edit version
		// argument; it defaults to 0.
		int my_edit_version = this.intent.getIntExtra("num", 0);
		if (CommonUtil.isNotUserId(my_user_id)) {
			return;
		}
		UserGiftsReqMsg netPacket = new UserGiftsReqMsg(my_user_id, my_edit_version);
		int cmd = 818;
		super.send(cmd, netPacket);
		LogUtil.v(cmd + " sendMsg: " + netPacket.toString());
	}
}
