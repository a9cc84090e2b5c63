/*
 * Broadcasts a busy notice with its call id and source user id, unless the call manager reports
 * that the call id is not the current server call.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.call.CallManager;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BusyRspMsg;
import com.cytelor.abm.util.Consts;

/**
 * 忙线
 */
public class BusyCmdReceive extends CmdServerHelper {

    public BusyCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        BusyRspMsg msg = (BusyRspMsg) message.getMessage();
        // A notice for any other call is ignored, so a late reply to an earlier call cannot reach
        // the current call's listeners.
        if (CallManager.isNotCurrentServerCall(msg.getCallId())) {
            return;
        }
        Intent intent = new Intent(Consts.Action.BUSY);
        intent.putExtra("call_id", msg.getCallId());
        intent.putExtra("user_id", msg.getSourceUserId());
        mContext.sendBroadcast(intent);

    }
}
