/*
 * Tells listeners that the user was removed from a room, broadcasting the room id and the room
 * master's name.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.activity.room.RoomManager;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomKickOutRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;

public class RoomKickOutCmdReceive extends CmdServerHelper {

	public RoomKickOutCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		RoomKickOutRspMsg rcv = (RoomKickOutRspMsg) message.getMessage();
		LogUtil.v("kickout   roomId = " + rcv.getRoomId());
		// A kick-out for any room other than the one RoomManager holds is logged and then ignored.
		if(rcv.getRoomId() != RoomManager.getRoomId()) return;
		Intent intent = new Intent(Consts.Action.ROOM_KICK_OUT);
		intent.putExtra("room_id", rcv.getRoomId());
		intent.putExtra("name", rcv.getMasterName());
		mContext.sendBroadcast(intent);
		
	}

}
