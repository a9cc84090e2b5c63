/*
 * Applies a batch of room activity updates from the server. Each room's activity status and
 * occupant count are written to the room table, then one broadcast carries three parallel arrays
 * that share the same indexing.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.RoomDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomActStatusRspMsg;
import com.cytelor.abm.pojo.RoomInfo;
import com.cytelor.abm.util.Consts;

public class RoomActStatusCmdReceive extends CmdServerHelper {

	public RoomActStatusCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		RoomActStatusRspMsg rcv = (RoomActStatusRspMsg) message.getMessage();
		final int num = rcv.getRoomList() == null ? 0 : rcv.getRoomList().size();
		// A null or empty list returns here without any broadcast.
		if (rcv.getRoomList() == null || num == 0) return;
		
		RoomDataProvider dao = new RoomDataProvider(mContext);
		int[] roomIds = new int[num];
		byte[] status = new byte[num];
		int[] personNum = new int[num];
		RoomInfo ri = null;
		for(int i = 0; i < num; i++) {
			ri = rcv.getRoomList().get(i);
			roomIds[i] = ri.getRoomId();
			status[i] = ri.getActStatus();
			personNum[i] = ri.getInNum();
			// Each row is written as soon as it is read, inside the same pass that fills the
			// arrays.
			dao.updateRoomInfo(roomIds[i], status[i], personNum[i]);
		}
		
		Intent intent = new Intent(Consts.Action.ROOM_ACT_STATUS);
		// Receivers read room_id, status and num together; index i of each array describes the
		// same room.
		intent.putExtra("room_id", roomIds);
		intent.putExtra("status", status);
		intent.putExtra("num", personNum);
		mContext.sendBroadcast(intent);
	}
}
