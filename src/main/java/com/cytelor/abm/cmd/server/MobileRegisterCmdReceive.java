/*
 * Broadcasts the server's phone registration reply on the MOBILE_REGISTER action, with its status
 * in the status extra; nothing is saved locally.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.MobileRegisterRspMsg;
import com.cytelor.abm.util.Consts;

public class MobileRegisterCmdReceive extends CmdServerHelper {

    public MobileRegisterCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        // A payload of any other type throws ClassCastException here.
        MobileRegisterRspMsg msg = (MobileRegisterRspMsg) message.getMessage();

        // 广播注册结果
        Intent intent = new Intent(Consts.Action.MOBILE_REGISTER);
        intent.putExtra("status", msg.getStatus());
        mContext.sendBroadcast(intent);
    }
}
