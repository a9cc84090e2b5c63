/*
 * Builds the same FriendRequestSyncReqMsg as FriendRequestSyncCmdSend, from "start_id" (0 when
 * absent) and a fixed 36, but sends it with 1651 instead of 1647, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.FriendRequestSyncReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 好友申请同步请求（1651）
 */
public class FriendRequestYetCmdSend extends CmdClientHelper {
    public FriendRequestYetCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        long startId = intent.getLongExtra("start_id", 0L);
        FriendRequestSyncReqMsg msg = new FriendRequestSyncReqMsg(startId, 36);
        super.send(1651, msg);
        LogUtil.v("1651 sendMsg: " + msg.toString());
    }
}
