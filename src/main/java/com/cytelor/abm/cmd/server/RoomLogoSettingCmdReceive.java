/*
 * Applies a new room avatar confirmed by the server. For the current room only, on status 1 with a
 * non-empty URL, it saves the URL to the room table and broadcasts it.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.activity.room.RoomManager;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.RoomDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomLogoSettingRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;

public class RoomLogoSettingCmdReceive extends CmdServerHelper {

	public RoomLogoSettingCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		RoomLogoSettingRspMsg rcv = (RoomLogoSettingRspMsg) message.getMessage();
		int roomId = rcv.getRoomId();
		if(roomId != RoomManager.getRoomId()) return;
		RoomDataProvider dao = new RoomDataProvider(mContext);
		// Any other status, or an empty URL, leaves storage untouched and sends no broadcast, so
		// listeners hear only about success.
		if(rcv.getStatus() == 1 && StringUtils.isNotEmpty(rcv.getAvatarUrl())) {
			dao.updateAvatar(roomId, rcv.getAvatarUrl());
			Intent intent = new Intent(Consts.Action.ROOM_LOGO_SETTING);
			intent.putExtra("status", rcv.getStatus());
			intent.putExtra("room_id", roomId);
			intent.putExtra("avatar_url", rcv.getAvatarUrl());
			mContext.sendBroadcast(intent);
		}
	}

}
