/*
 * Sends a FansSyncReqMsg built from the "start_id" long extra (0 when absent) and a fixed 36,
 * passing 403 to the inherited CmdClientHelper send, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.FansSyncReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 粉丝同步请求
 */
public class FansSyncCmdSend extends CmdClientHelper {
    public FansSyncCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        long startId = intent.getLongExtra("start_id", 0L);
        FansSyncReqMsg msg = new FansSyncReqMsg(startId, 36);
        super.send(403, msg);
        LogUtil.v("403sendMsg:" + msg.toString());
    }
}
