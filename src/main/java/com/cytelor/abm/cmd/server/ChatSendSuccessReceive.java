/*
 * Handles the server's acknowledgement for a sent chat message. It writes the returned status onto
 * the stored chat log row, then broadcasts CHAT_SEND_SUCCESS carrying that row id and status so
 * open screens can update.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatSendSuccessRspMsg;
import com.cytelor.abm.util.Consts;

public class ChatSendSuccessReceive extends CmdServerHelper {
	public ChatSendSuccessReceive(Context context,
			Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		ChatSendSuccessRspMsg chatSendRsp = (ChatSendSuccessRspMsg) message.getMessage();
		long chatlogId = chatSendRsp.getChatlogId();
		byte status = chatSendRsp.getStatus();
		ChatDataProvider chatDataProvider = new ChatDataProvider(mContext);
		// The row is updated before the broadcast goes out, so a receiver that rereads the chat
		// log already sees the new status.
		chatDataProvider.updateStatus(chatlogId, status);
		Intent intent = new Intent(Consts.Action.CHAT_SEND_SUCCESS);
		intent.putExtra("id", chatlogId);
		intent.putExtra("status", status);
		mContext.sendBroadcast(intent);
	}
}
