/*
 * Reads the "user_id" string extra, wraps it in a ChatRmCreateReqMsg, passes it with 1609 to the
 * inherited CmdClientHelper send, then logs the message at verbose level; a missing extra arrives
 * as null.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ChatRmCreateReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 创建会话房间请求
 */
public class ChatRmCreateCmdSend extends CmdClientHelper {

    public ChatRmCreateCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String userId = intent.getStringExtra("user_id");
        ChatRmCreateReqMsg msg = new ChatRmCreateReqMsg(userId);
        super.send(1609, msg);
        LogUtil.v("1609 sendMsg: " + msg.toString());
    }

}
