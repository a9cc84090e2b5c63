package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.RoomActStatusReqMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;

/**
 * 房间人气
 */
public class RoomActStatusCmdSend extends CmdClientHelper {

	public RoomActStatusCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int[] roomIds = intent.getIntArrayExtra("room_id");
		// A null or empty array sends nothing.
		if (roomIds == null || roomIds.length == 0){
			return;
		}
		// The request goes out if at least one id passes the room id check. RoomActStatusReqMsg
		// then writes only the ids that pass it.
		boolean has = false;
		for (int id : roomIds){
			if (CommonUtil.isRoomId(id)){
				has = true;
				break;
			}
		}
		if (!has){
			LogUtil.v("send room status,has no roomid");
			return;
		}

		RoomActStatusReqMsg sendMsg = new RoomActStatusReqMsg(roomIds);
		super.send(718, sendMsg);

		LogUtil.v(718 + " sendMsg:" + sendMsg.toString());
	}
}
