/*
 * Sends a FriendRequestModifyReqMsg with 1649 through the inherited CmdClientHelper send and logs
 * it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.FriendRequestModifyReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 修改好友申请请求
 */
public class FriendRequestModifyCmdSend extends CmdClientHelper {
    public FriendRequestModifyCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        byte type = intent.getByteExtra("type", (byte) 0);
        int userId = intent.getIntExtra("user_id", 0);
        // The constructor takes the user id first and the type second, the reverse of the read
        // order; both default to 0 when their extras are absent.
        FriendRequestModifyReqMsg msg = new FriendRequestModifyReqMsg(userId, type);
        super.send(1649, msg);
        LogUtil.v("1649 sendMsg: " + msg.toString());
    }
}
