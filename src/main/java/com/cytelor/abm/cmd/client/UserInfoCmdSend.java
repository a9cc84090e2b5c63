/*
 * Requests a user's profile under command code 518 from three intent extras, returning early when
 * CommonUtil.isNotUserId rejects the user id.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.UserInfoReqMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;

/**
 * 获取用户信息消息
 * 
 */
public class UserInfoCmdSend extends CmdClientHelper {

	public UserInfoCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		int my_user_id = this.intent.getIntExtra("user_id", 0);
		// version must be stored as a short and response as a byte; the typed getters fall back to
		// 0 for an absent key or another type.
		short my_edit_version = this.intent.getShortExtra("version", (short) 0);
		byte my_response_type = this.intent.getByteExtra("response", (byte) 0);
		if(CommonUtil.isNotUserId(my_user_id)){
			return;
		}
		UserInfoReqMsg netPacket = new UserInfoReqMsg(my_user_id, my_edit_version, my_response_type);
		int cmd = 518;
		super.send(cmd, netPacket);
		LogUtil.v(cmd + " sendMsg: " + netPacket.toString());
	}
}
