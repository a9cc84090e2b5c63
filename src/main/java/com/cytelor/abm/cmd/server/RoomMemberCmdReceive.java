/*
 * Syncs one page of a room's member list into local tables. While RoomMemberActivity.FIRST_LOAD is
 * set, the room's stored members are cleared first. Each member is then linked to the room, and
 * every member except the current user has base profile fields saved. Each call ends with a
 * broadcast of room id, start id and page size.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.activity.room.RoomManager;
import com.cytelor.abm.activity.room.RoomMemberActivity;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.RoomMemberDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomMemberRspMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;

public class RoomMemberCmdReceive extends CmdServerHelper {
	public RoomMemberCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void receive() {
		RoomMemberRspMsg rcv = (RoomMemberRspMsg) message.getMessage();
		// The room id comes from RoomManager, not from the reply, so pages are stored under
		// whichever room is current.
		int roomId = RoomManager.getRoomId();
		int recNum = rcv.getRoomMemberList().size();
		long startId = rcv.getStartId();
		// An empty page still broadcasts with num 0, so the screen can tell the sync has ended.
		if(recNum == 0) {
			syncOver(roomId, recNum, startId);
			return;
		}
		RoomMemberDataProvider roomUserDao = new RoomMemberDataProvider(mContext);
		UserDataProvider userDao = new UserDataProvider(mContext);
		// The flag is cleared before the delete, so only the first non-empty page wipes the old
		// members.
		if(RoomMemberActivity.FIRST_LOAD) {
			RoomMemberActivity.FIRST_LOAD = false;
			roomUserDao.delete(roomId);
		}
		for(UserInfo info : rcv.getRoomMemberList()) {
			roomUserDao.insert(roomId, info.getUserId());
			// The current user still gets a membership row, but their own profile is not
			// overwritten.
			if(info.getUserId() == PacketDigest.instance().getUserId()) continue;
			userDao.insertBaseInfoForSign(info.getUserId(), info.getSex(), CommonUtil.displayName(info), info.getAvatar(), info.getBirthday(), info.getSignature());
		}
		syncOver(roomId, recNum, startId);
	}
	
	private void syncOver(int roomId, int num, long startId) {
		Intent intent = new Intent(Consts.Action.ROOM_MEMBER);
		intent.putExtra("room_id", roomId);
		intent.putExtra("start_id", startId);
		intent.putExtra("num", num);
		mContext.sendBroadcast(intent);
	}
	
}
