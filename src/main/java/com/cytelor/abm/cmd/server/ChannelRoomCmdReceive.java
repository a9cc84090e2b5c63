package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.ChannelRoomDataProvider;
import com.cytelor.abm.data.provider.RoomDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChannelRoomRspMsg;
import com.cytelor.abm.pojo.RoomInfo;
import com.cytelor.abm.util.Consts;

import java.util.List;

/**
 * Stores a page of channel rooms: each room's details in roominfo and its id under the flag in
 * channelroom, then broadcasts CHANNEL_ROOM with the flag and the number of rooms.
 */
public class ChannelRoomCmdReceive extends CmdServerHelper {

	public ChannelRoomCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		ChannelRoomRspMsg rcv = (ChannelRoomRspMsg) message.getMessage();
		byte flag = rcv.getFlag();
		List<RoomInfo> roomList = rcv.getRoomList();
		int num = roomList == null ? 0 : roomList.size();
		// An empty page leaves the stored rooms and the saved start id untouched.
		if (num > 0) {
			ChannelRoomDataProvider channelRoomData = new ChannelRoomDataProvider(mContext);
			// On a refresh the rooms stored under this flag are dropped and the latest time saved
			// before inserting, as the sutra list does.
			if (Config.Sync.isRoomRefresh(mContext, flag)) {
				channelRoomData.delete(flag);
				Config.Sync.saveRoomLatestTime(mContext, flag);
			}
			RoomDataProvider roomData = new RoomDataProvider(mContext);
			for (RoomInfo ri : roomList) {
				roomData.insertBaseInfo(ri.getRoomId(), ri.getInNum(), ri.getMaxNum(), ri.getActStatus(), ri.getActorId(),
						ri.getRoomName(), ri.getAvatar(), ri.getDescription(), ri.getTime());
				// insertBaseInfo keeps a known room as it is, so its status and count are updated.
				roomData.updateRoomInfo(ri.getRoomId(), ri.getActStatus(), ri.getInNum());
				channelRoomData.insert(ri.getRoomId(), flag);
			}
			Config.Sync.saveRoomStart(mContext, flag, rcv.getStartId());
		}
		Intent intent = new Intent(Consts.Action.CHANNEL_ROOM);
		intent.putExtra("flag", flag);
		intent.putExtra("num", num);
		mContext.sendBroadcast(intent);
	}
}
