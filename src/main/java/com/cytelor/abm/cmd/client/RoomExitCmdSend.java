/*
 * Sends a room-exit request: it reads "room_id" from the intent, using 0 if that extra is absent,
 * wraps it in a RoomExitReqMsg, and sends it under command code 703 without checking the result.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.RoomExitReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 房间退出
 */
public class RoomExitCmdSend extends CmdClientHelper {

	public RoomExitCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int roomId = intent.getIntExtra("room_id", 0);
		RoomExitReqMsg sendMsg = new RoomExitReqMsg(roomId);
		super.send(703, sendMsg);
		LogUtil.v(703 + " sendMsg:" + sendMsg.toString());
	}
}
