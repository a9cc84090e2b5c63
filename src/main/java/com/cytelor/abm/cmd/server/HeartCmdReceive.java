/*
 * Handles the server's reply to a client heartbeat by recording, in the shared MessageCenter, that
 * a heartbeat response has just arrived.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;

import com.syrario.core.MessageCenter;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;

/**
 * 我们客户端发心跳包后，服务器发送给我们的心跳回应包，更新本地的心跳包时间
 *
 */
public class HeartCmdReceive extends CmdServerHelper {

    public HeartCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        // 更新我们收到心跳响应包的时间
        MessageCenter.instance().setLastHeartRspTime();
    }
}
