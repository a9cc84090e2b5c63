/*
 * Relays a room chat message as a broadcast and rings the message bell, but only when the message
 * belongs to the room RoomManager currently holds.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.activity.room.RoomManager;
import com.cytelor.abm.cmd.ChatCmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomChatRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.natification.MyNotificationManager;

public class RoomChatCmdReceive extends ChatCmdServerHelper {
	public RoomChatCmdReceive(Context context, Message message) {
		super(context, message);
	}
	
	@Override
	public void receive() {
		RoomChatRspMsg rcv = (RoomChatRspMsg)message.getMessage();
		int roomId = rcv.getRoomId();
		int userId = rcv.getRoomChatUserId();
		String content = rcv.getContent();
		// A message for any other room is dropped, with no broadcast and no bell.
		if(RoomManager.getRoomId() != roomId) return;
		Intent intent = new Intent(Consts.Action.ROOM_SMS);
		intent.putExtra("room_id", roomId);
		intent.putExtra("type", rcv.getChatCategory());
		intent.putExtra("user_id", userId);
		intent.putExtra("message_srcname", rcv.getSrcName());
		intent.putExtra("content", content);
		intent.putExtra("time", rcv.getTime());
		mContext.sendBroadcast(intent);
		// The bell rings after the broadcast, once for each message that passes the room check.
		MyNotificationManager.startMessageBell(mContext);
	}
	
}
