/*
 * Sends a FriendRequestSyncReqMsg built from the "start_id" long extra, defaulting to 0, and a
 * fixed 36, passing 1647 to the inherited CmdClientHelper send, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.FriendRequestSyncReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 *好友申请同步请求
 */
public class FriendRequestSyncCmdSend extends CmdClientHelper {
    public FriendRequestSyncCmdSend(Context context, Intent intent) {
        super(context,intent);
    }

    @Override
    public void send() {
        long startId = intent.getLongExtra("start_id", 0L);
        FriendRequestSyncReqMsg msg = new FriendRequestSyncReqMsg(startId, 36);
        super.send(1647, msg);
        LogUtil.v("1647 sendMsg: " + msg.toString());
    }
}
