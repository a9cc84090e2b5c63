/*
 * Applies the reply to changing the isFree setting of a conversation, keyed by the current user,
 * the reply's uid and its isRoom byte. On status 1 it updates the matching message-manager row, or
 * inserts one with isTop 0. Whatever the status, it then broadcasts FRIEND_ISFREE_MODIFY with the
 * raw status, uid, isFree value and isRoom byte.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.MessageManagerDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendIsFreeModifyRspMsg;
import com.cytelor.abm.util.Consts;

public class FriendIsFreeModifyCmdReceive extends CmdServerHelper{

	public FriendIsFreeModifyCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		FriendIsFreeModifyRspMsg friendIsFreeModifyRspMsg = (FriendIsFreeModifyRspMsg)message.getMessage();
		// The reply value collapses to 1 or 0; for example, a reply status of 2 gives 0 and skips
		// the database step.
		int status = friendIsFreeModifyRspMsg.getStatus() == 1 ? 1 : 0;
		byte type = friendIsFreeModifyRspMsg.getIsRoom();
		if(status != 0){
			MessageManagerDataProvider messageManagerDataProvider = new MessageManagerDataProvider(mContext);
			// Update-or-insert keeps one row per owner, uid and room flag. An insert passes 0 as
			// the last argument, the slot FriendIsTopModifyCmdReceive fills with the isTop value.
			if(messageManagerDataProvider.isMessageManagerList(PacketDigest.instance().getUserId(), Integer.parseInt(friendIsFreeModifyRspMsg.getUid()),friendIsFreeModifyRspMsg.getIsRoom())){
				messageManagerDataProvider.updateIsFreeStatus(friendIsFreeModifyRspMsg.getIsFree(), PacketDigest.instance().getUserId(), Integer.parseInt(friendIsFreeModifyRspMsg.getUid()), friendIsFreeModifyRspMsg.getIsRoom());
			}else{
				messageManagerDataProvider.addMessageManagerList(PacketDigest.instance().getUserId(), Integer.parseInt(friendIsFreeModifyRspMsg.getUid()), friendIsFreeModifyRspMsg.getIsRoom(),friendIsFreeModifyRspMsg.getIsFree(),0);
		}
		}
		Intent intent = new Intent(Consts.Action.FRIEND_ISFREE_MODIFY);
		
		intent.putExtra("result", friendIsFreeModifyRspMsg.getStatus());
		// uid arrives as a string and is parsed with Integer.parseInt, so a non-numeric uid throws
		// NumberFormatException and no broadcast is sent.
		intent.putExtra("user_id", Integer.parseInt(friendIsFreeModifyRspMsg.getUid()));
		intent.putExtra("isFree", friendIsFreeModifyRspMsg.getIsFree());
		intent.putExtra("type",type);
		mContext.sendBroadcast(intent);
	}
}
