/*
 * Sends a join request for the intent's "room_id" under command code 701. It checks the inherited
 * send result and reports any nonzero value through ShareOperate.netError with empty extra
 * arguments.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.RoomJoinReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

/**
 * 房间加入
 */
public class RoomJoinCmdSend extends CmdClientHelper {

	public RoomJoinCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int roomId = intent.getIntExtra("room_id", 0);
		RoomJoinReqMsg sendMsg = new RoomJoinReqMsg(roomId);
		int result = super.send(701, sendMsg);
		LogUtil.v(701 + " sendMsg:" + sendMsg.toString());
		if (result != 0) {
			ShareOperate.netError(mContext, result, "", "");
		}
	}
}
