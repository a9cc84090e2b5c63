/*
 * Stores a room's full details from the server in the room table, then broadcasts its id, activity
 * status, live stream URL, name and description. The write comes first, so receivers of the
 * broadcast can read the updated row.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.RoomDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomInfoRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;

public class RoomInfoCmdReceive extends CmdServerHelper {
	public RoomInfoCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		RoomInfoRspMsg rcv = (RoomInfoRspMsg) message.getMessage();
		updateRoomData(rcv);
		
		// Only a subset of the stored fields travels in the broadcast.
		Intent intent = new Intent(Consts.Action.ROOM_INFO);
		intent.putExtra("room_id", rcv.getRoomId());
		intent.putExtra("act_status", rcv.getActStatus());
		intent.putExtra("stream_url_live", rcv.getLiveUrl());
		intent.putExtra("name", rcv.getName());
		intent.putExtra("description", rcv.getDescription());
		mContext.sendBroadcast(intent);
	}
	

	@SuppressWarnings("deprecation")
	private void updateRoomData (RoomInfoRspMsg rcv) {
		LogUtil.v(" 更新room信息：" + rcv.toString());
		String userId = rcv.getMasterId();
		RoomDataProvider operate = new RoomDataProvider(mContext);
		operate.insert(rcv.getRoomId(), 
				rcv.getVersion() , 
				rcv.getCategoryId(), 
				rcv.getCurrentNum(), 
				rcv.getMaxNum(), 
				rcv.getActStatus(), 
				rcv.getActorId(), 
				userId, 
				rcv.getName(), 
				rcv.getLiveUrl(), 
				rcv.getAvatar(), 
				rcv.getDescription(), 
				rcv.getTime());
	}
}
