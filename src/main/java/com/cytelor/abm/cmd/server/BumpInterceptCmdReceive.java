/*
 * Relays a bump-intercept notice as a broadcast carrying the user id, type and event, with no
 * filtering or storage.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BumpInterceptRspMsg;
import com.cytelor.abm.util.Consts;

public class BumpInterceptCmdReceive extends CmdServerHelper {

    public BumpInterceptCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        BumpInterceptRspMsg rspMsg = (BumpInterceptRspMsg) message.getMessage();
        // No status is read, so every notice received is broadcast.
        Intent intent = new Intent(Consts.Action.BUMP_INTERCEPT);
        intent.putExtra("user_id", rspMsg.getUserId());
        intent.putExtra("type", rspMsg.getType());
        intent.putExtra("event", rspMsg.getEvent());
        mContext.sendBroadcast(intent);
    }

}
