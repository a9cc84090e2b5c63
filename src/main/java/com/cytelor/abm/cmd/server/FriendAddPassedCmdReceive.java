/*
 * Handles a friend-add-passed reply. With status 1 it stores the user as a friend, deletes their
 * pending request, starts a user info sync and resets the chat friend status to 0. It also stores
 * a fixed greeting text as a chat entry and broadcasts it as SMS. FRIEND_ADD_PASSED with the
 * status and user id follows in every case except when storing the greeting fails.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.FriendRequestDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendAddPassedRspMsg;
import com.cytelor.abm.service.CurrentActivity;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.MessageUtil;
import com.cytelor.abm.util.ShareOperate;

public class FriendAddPassedCmdReceive extends CmdServerHelper {
	public FriendAddPassedCmdReceive(Context context,
			Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		FriendAddPassedRspMsg friendAddPassedRsp = (FriendAddPassedRspMsg) message.getMessage();
		int userId = friendAddPassedRsp.getUserId();
		
		if(1 == friendAddPassedRsp.getStatus()) {
			FriendDataProvider friendDataProvider = new FriendDataProvider(mContext);
			// The friend row is inserted and the pending request removed together, so the user is
			// not left listed both as a friend and as a requester.
			friendDataProvider.insert(userId);
			FriendRequestDataProvider friendRequestDataProvider = new FriendRequestDataProvider(mContext);
			friendRequestDataProvider.delete(userId);
			ShareOperate.userInfoSync(mContext,friendAddPassedRsp.getUserId(),(short)0,(byte)1);
			ChatDataProvider chatDataProvider = new ChatDataProvider(mContext);
			chatDataProvider.updateFriendStatus(userId, 0);
			boolean isSameChatting = CurrentActivity.isCurrentActivity(2, userId);
			String content = "现在我们是好友了，经常聊聊吧！";
			// no unread notification when the chat with this user is already open
			long id = MessageUtil.addChatData(mContext, userId, (byte)1,
					(byte)0, (byte)2, userId,
					(byte)1, 0,
					content, (byte)(isSameChatting ? 0 : 1), 
					System.currentTimeMillis(), (short)0, 0, 0);
			// An id below 1 counts as a failed insert. Returning here skips both the SMS broadcast
			// and the FRIEND_ADD_PASSED broadcast below.
			if(id < 1)
				return;
			Intent intent = new Intent(Consts.Action.SMS);
			intent.putExtra("type", (byte)1);
    		intent.putExtra("user_id", userId);
    		intent.putExtra("id", id);
    		intent.putExtra("play_time", 0);
    		intent.putExtra("content", content);
    		intent.putExtra("style", (byte)0);
    		// The time is read again here, so it can differ by a few milliseconds from the time
    		// stored with the chat row.
    		intent.putExtra("time", System.currentTimeMillis());
    		intent.putExtra("friend_status", (byte)0);
    		mContext.sendBroadcast(intent);
		}
		// Sent for every status, including failures, unless the early return above was taken.
		Intent intent = new Intent(Consts.Action.FRIEND_ADD_PASSED);
		intent.putExtra("status", friendAddPassedRsp.getStatus());
		intent.putExtra("user_id", userId);
		mContext.sendBroadcast(intent);
	}
}
