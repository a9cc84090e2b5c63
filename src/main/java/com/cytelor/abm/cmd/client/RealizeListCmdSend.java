/*
 * Sends a RealizeListReqMsg as command 1322, built from the start_id extra plus the constants 6
 * and 1, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.RealizeListReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 实现列表请求命令封装类
 */
public class RealizeListCmdSend extends CmdClientHelper {

    public RealizeListCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // start_id defaults to 0 when absent, and the send result is ignored.
        long startId = intent.getLongExtra("start_id", 0);
        RealizeListReqMsg sendMsg = new RealizeListReqMsg(startId, 6, 1);
        super.send(1322, sendMsg);
        LogUtil.v("1322sendMsg:" + sendMsg.toString());
    }
}
