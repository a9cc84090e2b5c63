/*
 * Sends a FriendAddPassedReqMsg for the "user_id" int extra with 417 through the inherited
 * CmdClientHelper send and logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.FriendAddPassedReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 好友添加通过回复
 */
public class FriendAddPassedCmdSend extends CmdClientHelper {
    public FriendAddPassedCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // A missing extra yields user id 1, not 0, and that id is sent.
        int userId = intent.getIntExtra("user_id", 1);
        FriendAddPassedReqMsg msg = new FriendAddPassedReqMsg(userId);
        super.send(417, msg);
        LogUtil.v("417 sendMsg: " + msg.toString());
    }
}
