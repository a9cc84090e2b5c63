/*
 * When the server answers a remark change, status 1 stores the new remark in the local user row. A
 * broadcast then carries the raw status, user id and remark, whatever the status was.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendRemarkModifyRspMsg;
import com.cytelor.abm.util.Consts;

public class FriendRemarkModifyCmdReceive extends CmdServerHelper {
	
	public FriendRemarkModifyCmdReceive(Context context, Message msg) {
		super(context, msg);
        }
	
	@Override
	public void receive() {
		FriendRemarkModifyRspMsg friendRemarkModifyRspMsg = (FriendRemarkModifyRspMsg)message.getMessage();
        	// Only status 1 counts as success; any other value leaves the stored remark as it was.
        	boolean result = friendRemarkModifyRspMsg.getStatus() == 1;
            	if (result) {
                	UserDataProvider provider = new UserDataProvider(mContext);
			// The uid arrives as a string and is parsed here, so a non-numeric value throws before
			// the broadcast is sent.
			provider.setColumnInfo(Integer.parseInt(friendRemarkModifyRspMsg.getUid()), "remark", friendRemarkModifyRspMsg.getRemark());
            	}
            	Intent intent = new Intent(Consts.Action.FRIEND_REMARK_MODIFY);
            	intent.putExtra("result", friendRemarkModifyRspMsg.getStatus());
            	intent.putExtra("user_id", friendRemarkModifyRspMsg.getUid());
            	intent.putExtra("remark", friendRemarkModifyRspMsg.getRemark());
           	mContext.sendBroadcast(intent);
	}
}
