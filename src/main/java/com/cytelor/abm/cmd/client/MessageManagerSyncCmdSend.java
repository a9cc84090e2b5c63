/*
 * Sends a MessageManagerSyncReqMsg as command 1643, built from the start_id extra and the constant
 * 36, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.MessageManagerSyncReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 信息设置相关同步请求命令封装类
 */
public class MessageManagerSyncCmdSend extends CmdClientHelper {

    public MessageManagerSyncCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // An absent start_id defaults to 0, and the send result is not checked.
        long startId = intent.getLongExtra("start_id", 0);
        MessageManagerSyncReqMsg sendMsg = new MessageManagerSyncReqMsg(startId, 36);
        super.send(1643, sendMsg);
        LogUtil.v("1643 sendMsg: " + sendMsg.toString());
    }
}
