/*
 * Sends an OfflineReqMsg built from the start_id and recstart_id long extras as command 105 and
 * logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.OfflineReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 离线消息请求命令封装类
 */
public class OfflineMessageCmdSend extends CmdClientHelper {

    public OfflineMessageCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // Both ids default to 0 when absent, and the send result is not checked.
        long startId = intent.getLongExtra("start_id", 0);
        long recstartId = intent.getLongExtra("recstart_id", 0);
        OfflineReqMsg sendMsg = new OfflineReqMsg(startId, recstartId);
        super.send(105, sendMsg);
        LogUtil.v(105 + " sendMsg: " + sendMsg.toString());
    }
}
