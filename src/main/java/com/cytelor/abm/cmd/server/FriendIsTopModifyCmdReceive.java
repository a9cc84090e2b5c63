/*
 * Does for the isTop setting what the isFree handler does for isFree. On status 1 it updates the
 * message-manager row for the current user, parsed uid and isRoom byte, or inserts one with isFree
 * 0 and the new isTop. FRIEND_ISTOP_MODIFY then carries the raw status, uid, isTop and isRoom for
 * every status.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.MessageManagerDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendIsTopModifyRspMsg;
import com.cytelor.abm.util.Consts;

public class FriendIsTopModifyCmdReceive extends CmdServerHelper{

	public FriendIsTopModifyCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		FriendIsTopModifyRspMsg friendIsTopModifyRsp = (FriendIsTopModifyRspMsg)message.getMessage();
		boolean status = friendIsTopModifyRsp.getStatus() == 1 ? true : false;
		if(status){
			MessageManagerDataProvider messageManagerDataProvider = new MessageManagerDataProvider(mContext);
			// Checking for the row first avoids a second row for the same key and keeps an
			// existing row's isFree value; only a newly inserted row gets isFree 0.
			if(messageManagerDataProvider.isMessageManagerList(PacketDigest.instance().getUserId(), Integer.parseInt(friendIsTopModifyRsp.getUid()),friendIsTopModifyRsp.getIsRoom())){
				messageManagerDataProvider.updateIsTopStatus(friendIsTopModifyRsp.getIsTop(), PacketDigest.instance().getUserId(), Integer.parseInt(friendIsTopModifyRsp.getUid()), friendIsTopModifyRsp.getIsRoom());
			}else{
				messageManagerDataProvider.addMessageManagerList(PacketDigest.instance().getUserId(), Integer.parseInt(friendIsTopModifyRsp.getUid()), friendIsTopModifyRsp.getIsRoom(),(byte)0,friendIsTopModifyRsp.getIsTop());
			}
		}
		Intent intent = new Intent(Consts.Action.FRIEND_ISTOP_MODIFY);
		intent.putExtra("result", friendIsTopModifyRsp.getStatus());
		// As in the database calls, uid is parsed with Integer.parseInt, so a non-numeric uid
		// throws NumberFormatException before the broadcast.
		intent.putExtra("user_id", Integer.parseInt(friendIsTopModifyRsp.getUid()));
		intent.putExtra("isTop", friendIsTopModifyRsp.getIsTop());
		intent.putExtra("type", friendIsTopModifyRsp.getIsRoom());
		mContext.sendBroadcast(intent);
	}

}
