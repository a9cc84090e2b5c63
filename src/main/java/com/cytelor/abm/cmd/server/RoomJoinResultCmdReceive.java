/*
 * Forwards the server's answer to a room join as a broadcast of room id, join status, activity
 * status and live stream URL, storing nothing locally.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomJoinResultRspMsg;
import com.cytelor.abm.util.Consts;

public class RoomJoinResultCmdReceive extends CmdServerHelper{

	public RoomJoinResultCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		RoomJoinResultRspMsg rcv = (RoomJoinResultRspMsg) message.getMessage();
		Intent intent = new Intent(Consts.Action.ROOM_JOIN_RESULT);
		intent.putExtra("room_id", rcv.getRoomId());
		// status is the join result, and act_status is the room's activity state, which is a
		// separate value.
		intent.putExtra("status", rcv.getStatus());
		intent.putExtra("act_status", rcv.getActStatus());
		intent.putExtra("stream_url_live", rcv.getLiveUrl());
		mContext.sendBroadcast(intent);
	}

}
