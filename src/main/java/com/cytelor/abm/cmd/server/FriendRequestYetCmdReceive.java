/*
 * Follows the same steps as the request sync handler for a second list. Each request whose user is
 * not yet a friend is stored with tag 2, the page's start id is saved through
 * saveFriendRequestSendStart, and a FRIEND_REQUEST_YET broadcast follows. There is no empty-list
 * check, so an empty page still saves the start id and still broadcasts.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.FriendRequestDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendRequsetYetRspMsg;
import com.cytelor.abm.pojo.FriendRequest;
import com.cytelor.abm.util.Consts;

public class FriendRequestYetCmdReceive extends CmdServerHelper {

    	boolean firstLoad = false;

    	public FriendRequestYetCmdReceive(Context context, Message msg) {
        	super(context, msg);
    	}

    	@Override
    	public void receive() {
        	updateList(message);
    	}

    	private void updateList(Message msg) {
        	synchronized (this) {
            		FriendRequsetYetRspMsg friendRequsetYetRspMsg = (FriendRequsetYetRspMsg)msg.getMessage();
            		FriendRequestDataProvider requestDataProvider = new FriendRequestDataProvider(mContext);
            		FriendDataProvider friendDataProvider = new FriendDataProvider(mContext);
            		for (FriendRequest tmp : friendRequsetYetRspMsg.getUserList()) {
                		if (!friendDataProvider.isFriend(tmp.getUserId())) {
                    			// Tag 2 keeps these rows apart from the tag 1 rows that
                    			// FriendRequestSyncCmdReceive writes.
                    			requestDataProvider.insert(tmp.getUserId(), tmp.getNickname(), tmp.getAvatar(),
                            			tmp.getRemark(), tmp.getReaded(),tmp.getCreateTime(), 2);
                		}
            		}
            		Config.Sync.saveFriendRequestSendStart(mContext, friendRequsetYetRspMsg.getStartId());
            		upDataOver();
        	}
    	}

    	/**
    	 * The broadcast carries no extras, so listeners learn only that the update finished.
    	 */
    	private void upDataOver() {
        	Intent intent = new Intent(Consts.Action.FRIEND_REQUEST_YET);
        	mContext.sendBroadcast(intent);
    	}
}
