/*
 * Handles the reply to a friend-add request. When the status is 1 it sets the friend status to 0
 * on the target user's chat records. It then broadcasts ADD_FRIENDS with the status, target user
 * id and account for any status.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendAddRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;

public class FriendAddCmdReceive extends CmdServerHelper {
	public FriendAddCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		FriendAddRspMsg friendAddRsp = (FriendAddRspMsg) message.getMessage();
		LogUtil.v(friendAddRsp.getStatus() + " status");
		int userId = friendAddRsp.getDestUserId();
		// Any other status skips the database change but still reaches the broadcast, so listeners
		// also learn of failures.
		if(friendAddRsp.getStatus() == 1) {
			ChatDataProvider chatDataProvider = new ChatDataProvider(mContext);
			chatDataProvider.updateFriendStatus(userId, 0);
		}
		Intent intent = new Intent(Consts.Action.ADD_FRIENDS);
		intent.putExtra("status", friendAddRsp.getStatus());
		intent.putExtra("user_id", userId);
		intent.putExtra("account", friendAddRsp.getAccount());
		mContext.sendBroadcast(intent);
	}
}
