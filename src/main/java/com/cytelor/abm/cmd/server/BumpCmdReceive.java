/*
 * Relays a bump response as a broadcast with its status, days, coin and event fields, with no
 * checks or storage.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BumpRspMsg;
import com.cytelor.abm.util.Consts;

public class BumpCmdReceive extends CmdServerHelper {

    public BumpCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        BumpRspMsg rspMsg = (BumpRspMsg) message.getMessage();

        Intent intent = new Intent(Consts.Action.BUMP);
        // All four fields are put on the intent whatever the status value.
        intent.putExtra("status", rspMsg.getStatus());
        intent.putExtra("days", rspMsg.getDays());
        intent.putExtra("coin", rspMsg.getCoin());
        intent.putExtra("event", rspMsg.getEvent());
        mContext.sendBroadcast(intent);
    }
}
