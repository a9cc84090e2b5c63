/*
 * Merges one page of the friend list sent by the server into local storage. For a non-empty page
 * it first deletes the stored friends of the message's user id if Config reports that a refresh is
 * due for this type. It then adds each listed user as a friend, stores base info for everyone but
 * the own account, and saves the page's start id for the type. A FRIENDS_LIST broadcast always
 * follows, carrying the count, whether a wipe happened, and the type.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.enumeration.UserTypes;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FriendSyncRspMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;

public class FriendSyncCmdReceive extends CmdServerHelper {
  
  	public FriendSyncCmdReceive(Context context, Message msg) {
     		super(context, msg);
  	}

	@Override
    	public void receive() {
        	updateFriendlist(message);
	}
	

    	private void updateFriendlist(Message msg) {
        	synchronized (this) {
            		FriendSyncRspMsg friendSyncRspMsg = (FriendSyncRspMsg)msg.getMessage();
            		// num is also passed to listeners; 0 means nothing was stored and no start id
            		// was saved.
            		final int num = friendSyncRspMsg.getUserList().size();
            		final int uid = msg.getMsgIdUserId();
            		final byte type = friendSyncRspMsg.getType();

           	 	boolean isFinishedActivity = false;
            		if (num != 0) {
                		FriendDataProvider friendDataProvider = new FriendDataProvider(mContext);
                		// When a refresh is due, the old rows are deleted before the inserts, so
                		// this page replaces the list instead of extending it; the flag tells
                		// listeners that this happened.
                		if (Config.Sync.isFriendRefresh(mContext, type)) {
                    			isFinishedActivity = true;
                    			friendDataProvider.delete(uid);
                    			Config.Sync.saveFriendLatestTime(mContext, type);
				}
                		UserDataProvider userDataProvider = new UserDataProvider(mContext);
                		for (UserInfo tmp : friendSyncRspMsg.getUserList()) {
                    			// The own account is still added to the friend table; only its
                    			// base info is skipped below.
                    			friendDataProvider.insert(tmp.getUserId());
                    			// the own account gets no base info entry
                    			if (tmp.getUserId() == PacketDigest.instance().getUserId()) {
                        			continue;
                   	 		}
                    			userDataProvider.insertBaseInfo(tmp.getUserId(),tmp.getSex(),
                            			CommonUtil.displayName(tmp),
                            			tmp.getAvatar(),tmp.getBirthday(),tmp.getSignature(),
                            			UserTypes.User.getValue(),tmp.getRemark());
               	 		}
                		// The start id is kept per type, so pages of different types track
                		// separate positions.
                		Config.Sync.saveFriendStart(mContext, type, friendSyncRspMsg.getStartId());
			}
            		notifyUpdateOver(num, type, isFinishedActivity);
		}
    	}

    	private void notifyUpdateOver(int num, byte type, boolean isFinishedActivity) {
        	Intent intent = new Intent(Consts.Action.FRIENDS_LIST);
        	intent.putExtra("num", num);
        	intent.putExtra("status", isFinishedActivity);
        	intent.putExtra("flag", type);
        	mContext.sendBroadcast(intent);
    	}
}
