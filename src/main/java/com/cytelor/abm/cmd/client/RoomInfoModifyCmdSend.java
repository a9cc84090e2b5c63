/*
 * Sends a change to a room's name and description under command code 709, but only for a room id
 * that CommonUtil.isNotRoomId does not reject.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.RoomInfoModifyReqMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;

/**
 * 房间信息更改
 */
public class RoomInfoModifyCmdSend extends CmdClientHelper {

	public RoomInfoModifyCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int roomId = intent.getIntExtra("room_id", 0);
		String name = intent.getStringExtra("name");
		String description = intent.getStringExtra("description");
		// The extras are read before this check, and a rejected id returns with no request and no
		// log line.
		if (CommonUtil.isNotRoomId(roomId)) {
			return;
		}
		RoomInfoModifyReqMsg msg = new RoomInfoModifyReqMsg(roomId, name,
				description);
		super.send(709, msg);

		LogUtil.v(709 + " msg : " + msg);
	}
}
