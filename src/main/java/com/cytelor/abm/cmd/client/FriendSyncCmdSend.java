/*
 * Sends a FriendSyncReqMsg built from the "type" byte and "start_id" long extras, both 0 when
 * absent, and a fixed 36, passing 401 to the inherited CmdClientHelper send.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.FriendSyncReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

/**
 * 好友同步
 */
public class FriendSyncCmdSend extends CmdClientHelper {
    public FriendSyncCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        byte type = intent.getByteExtra("type", (byte) 0);
        long startId = intent.getLongExtra("start_id", 0L);
        FriendSyncReqMsg msg = new FriendSyncReqMsg(type, startId, 36);
        int result = super.send(401, msg);
        LogUtil.v("401sendMsg:" + msg.toString());
        // A nonzero int from send goes to ShareOperate.netError with empty strings; the message is
        // logged first either way.
        if (result != 0) {
            ShareOperate.netError(mContext, result, "", "");
        }
    }
}
