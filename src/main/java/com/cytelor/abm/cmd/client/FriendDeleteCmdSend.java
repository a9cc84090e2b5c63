/*
 * Sends a FriendDeleteReqMsg for the "user_id" int extra with 407 through the inherited
 * CmdClientHelper send, then logs it; a missing extra falls back to user id 1.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.FriendDeleteReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 删除好友请求
 */
public class FriendDeleteCmdSend extends CmdClientHelper {
    public FriendDeleteCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        int userId = intent.getIntExtra("user_id", 1);
        FriendDeleteReqMsg msg = new FriendDeleteReqMsg(userId);
        super.send(407, msg);
        LogUtil.v("407 sendMsg: " + msg.toString());
    }
}
