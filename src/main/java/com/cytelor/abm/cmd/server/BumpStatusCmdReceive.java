/*
 * Relays a bump-status response as a broadcast with status, days, coin and event. The extras match
 * the bump response handler's, but are sent under a separate action.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BumpStatusRspMsg;
import com.cytelor.abm.util.Consts;

public class BumpStatusCmdReceive extends CmdServerHelper {

    public BumpStatusCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        BumpStatusRspMsg rspMsg = (BumpStatusRspMsg) message.getMessage();

        Intent intent = new Intent(Consts.Action.BUMP_STATUS);
        // Every field is copied whatever the status.
        intent.putExtra("status", rspMsg.getStatus());
        intent.putExtra("days", rspMsg.getDays());
        intent.putExtra("coin", rspMsg.getCoin());
        intent.putExtra("event", rspMsg.getEvent());
        mContext.sendBroadcast(intent);

    }
}
