/*
 * Sends a gift to a room under command code 804, built from the sender id, room id, gift id, count
 * and a "type" byte read from the intent.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.RoomGiftReqMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;

/**
 * 发送礼物
 */
public class RoomGiftCmdSend extends CmdClientHelper {

	public RoomGiftCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		long id = intent.getLongExtra("id", 0);
		int roomId = intent.getIntExtra("room_id", 0);
		int giftId = intent.getIntExtra("gift_id", 0);
		int num = intent.getIntExtra("num", 0);
		byte gameId = intent.getByteExtra("type", (byte) 0);
		// When CommonUtil rejects the room id, or the gift id or count is 0, the method returns
		// without sending or logging. A missing extra gives 0, so "gift_id" and "num" must both be
		// set for anything to go out.
		if (CommonUtil.isNotRoomId(roomId) || giftId == 0 || num == 0) {
			return;
		}
		RoomGiftReqMsg sendMsg = new RoomGiftReqMsg(id, roomId, giftId, num,
				gameId);
		super.send(804, sendMsg);

		LogUtil.v(804 + " sendMsg:" + sendMsg.toString());
	}

}
