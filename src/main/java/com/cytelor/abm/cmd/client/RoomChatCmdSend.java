/*
 * Sends a room chat message under command code 704, carrying the room id, a long "id", a room type
 * byte and the text content, all read from the intent.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.RoomChatReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 房间消息
 */
public class RoomChatCmdSend extends CmdClientHelper {

	public RoomChatCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		String content = intent.getStringExtra("content");
		int roomId = intent.getIntExtra("room_id", 0);
		byte roomType = intent.getByteExtra("type", (byte)0);
		long id = intent.getLongExtra("id", 0);

		// Nothing is checked here, so a missing extra reaches the message as 0, or as null for the
		// content.
		RoomChatReqMsg sendMsg = new RoomChatReqMsg(roomId, id ,roomType, content);
		super.send(704, sendMsg);

		LogUtil.v(704 + " sendMsg: " + sendMsg.toString());
	}
}
