/*
 * Sends an InviterReqMsg for the user id in the intent as command 526, and skips the send when
 * CommonUtil.isNotUserId rejects the id.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.InviterReqMsg;
import com.cytelor.abm.util.CommonUtil;

/**
 * 推荐邀请码请求命令封装类
 */
public class InviterCmdSend extends CmdClientHelper {

    public InviterCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // A missing user_id defaults to 0 and then goes through the same isNotUserId check.
        int inviterId = intent.getIntExtra("user_id", 0);
        if (CommonUtil.isNotUserId(inviterId)) {
            return;
        }
        InviterReqMsg sendMsg = new InviterReqMsg(inviterId);
        super.send(526, sendMsg);
    }
}
