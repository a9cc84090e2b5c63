/*
 * Forwards the server's result of a room info change as a broadcast of its status and room id,
 * with no local storage and no room check.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomInfoModifyRspMsg;
import com.cytelor.abm.util.Consts;

public class RoomInfoModifyCmdReceive extends CmdServerHelper {

	public RoomInfoModifyCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		RoomInfoModifyRspMsg rcv = (RoomInfoModifyRspMsg) message.getMessage();
		int roomId = rcv.getRoomId();
		Intent intent = new Intent(Consts.Action.ROOM_INFO_MODIFY);
		// The status is forwarded as received; receivers decide what it means.
		intent.putExtra("status", rcv.getStatus());
		intent.putExtra("room_id", roomId);
		mContext.sendBroadcast(intent);
	}

}
