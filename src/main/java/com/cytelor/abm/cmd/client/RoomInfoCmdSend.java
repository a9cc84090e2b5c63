/*
 * Asks for a room's information under command code 711, passing the room id, a short "version" and
 * a "response" byte from the intent. Each of these defaults to 0 when missing.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.RoomInfoReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 房间信息
 */
public class RoomInfoCmdSend extends CmdClientHelper {

	public RoomInfoCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int roomId = intent.getIntExtra("room_id", 0);
		short version = intent.getShortExtra("version", (short)0);
		byte response = intent.getByteExtra("response", (byte)0);
		RoomInfoReqMsg sendMsg = new RoomInfoReqMsg(roomId, version, response);
		super.send(711, sendMsg);

		LogUtil.v(711 + " sendMsg:" + sendMsg.toString());
	}
}
