/*
 * Stores a page of friend requests sent by the server, skipping senders who are already friends,
 * then saves the page's start id and broadcasts FRIEND_REQUEST_SYNC. updateList does all of this
 * inside a lock on this instance, with new provider objects made for each call.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.FriendRequestDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendRequsetSyncRspMsg;
import com.cytelor.abm.pojo.FriendRequest;
import com.cytelor.abm.util.Consts;

public class FriendRequestSyncCmdReceive extends CmdServerHelper {

    	boolean firstLoad = false;

    	public FriendRequestSyncCmdReceive(Context context, Message msg) {
        	super(context, msg);
    	}

    	@Override
    	public void receive() {
        	updateList(message);
    	}

    	private void updateList(Message msg) {
        	synchronized (this) {
            		FriendRequsetSyncRspMsg friendRequsetSyncRspMsg = (FriendRequsetSyncRspMsg)msg.getMessage();
            		FriendRequestDataProvider requestDataProvider = new FriendRequestDataProvider(mContext);
            		FriendDataProvider friendDataProvider = new FriendDataProvider(mContext);
            		// An empty list returns at once, so no start id is saved and no broadcast is
            		// sent; listeners hear nothing for an empty page.
            		if (friendRequsetSyncRspMsg.getUserList().size() == 0) {
                		return;
            		}
            		// requests from users who are already friends are skipped
            		for (FriendRequest tmp : friendRequsetSyncRspMsg.getUserList()) {
                		if (!friendDataProvider.isFriend(tmp.getUserId())) {
                    			// Rows stored here carry the final tag 1, while
                    			// FriendRequestYetCmdReceive writes into the same provider with
                    			// tag 2.
                    			requestDataProvider.insert(tmp.getUserId(), tmp.getNickname(), tmp.getAvatar(),
                            			tmp.getRemark(), tmp.getReaded(), tmp.getCreateTime(), 1);
                		}
            		}
            		// The start id is stored only after every request on the page has been
            		// handled.
            		Config.Sync.saveFriendRequestStart(mContext, friendRequsetSyncRspMsg.getStartId());
            		Intent intent = new Intent(Consts.Action.FRIEND_REQUEST_SYNC);
            		mContext.sendBroadcast(intent);
        	}
    	}
}
