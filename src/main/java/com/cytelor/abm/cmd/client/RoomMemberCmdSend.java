/*
 * Requests room members under command code 713, passing the room id, the "start_id" extra and the
 * fixed value 36. It works only for the room RoomManager holds as current, and a nonzero send
 * result goes to ShareOperate.netError.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.activity.room.RoomManager;
import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.RoomMemberReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

/**
 * 房间成员
 */
public class RoomMemberCmdSend extends CmdClientHelper {

	public RoomMemberCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int roomId = intent.getIntExtra("room_id", 0);
		long startId = intent.getLongExtra("start_id", 0);

		//当前房间
		if (RoomManager.getRoomId() != roomId){
			// Any other room id returns here with no request and no log. This includes a missing
			// extra read as 0 whenever 0 is not the current room.
			return;
		}

		RoomMemberReqMsg sendMsg = new RoomMemberReqMsg(roomId, startId,
				36);
		int result = super.send(713, sendMsg);
		LogUtil.v(713 + "sendMsg:" + sendMsg.toString());
		if (result != 0) {
			ShareOperate.netError(mContext, result, "", "");
		}
	}
}
