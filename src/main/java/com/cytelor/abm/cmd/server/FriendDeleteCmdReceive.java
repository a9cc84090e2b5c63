/*
 * Handles the reply to a friend deletion. On status 1 it removes the target from the friend table
 * and starts a user info sync for them. For any status it broadcasts DELETE_FRIEND with the raw
 * status as "result" and the target user id.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendDeleteRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;

public class FriendDeleteCmdReceive extends CmdServerHelper{

	public FriendDeleteCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		FriendDeleteRspMsg friendDeleteRsp = (FriendDeleteRspMsg)message.getMessage();
		// Only a status of exactly 1 counts as success; any other value leaves local data
		// untouched.
		boolean state = friendDeleteRsp.getStatus() == 1 ? true : false;
		if(state){
			FriendDataProvider friendDataProvider = new FriendDataProvider(mContext);
			friendDataProvider.delete(friendDeleteRsp.getDestUserId());
			ShareOperate.userInfoSync(mContext,friendDeleteRsp.getDestUserId(),(short)0,(byte)1);
		}
		Intent intent = new Intent(Consts.Action.DELETE_FRIEND);
		intent.putExtra("result", friendDeleteRsp.getStatus());
		intent.putExtra("user_id", friendDeleteRsp.getDestUserId());
		mContext.sendBroadcast(intent);
	}

}
