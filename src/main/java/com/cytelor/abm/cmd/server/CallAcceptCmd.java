/*
 * Broadcasts a call-accept notice with the source user id and call id. It skips notices whose call
 * id is not the current server call, and notices that arrive once that call is already marked as
 * calling.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.call.CallManager;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.CallAcceptRspMsg;
import com.cytelor.abm.util.Consts;

public class CallAcceptCmd extends CmdServerHelper {

    public CallAcceptCmd(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        CallAcceptRspMsg msg = (CallAcceptRspMsg) message.getMessage();
        int sourceUserId = msg.getSourceUserId();
        long callId = msg.getCallId();
        if (CallManager.isNotCurrentServerCall(callId)) {
            return;
        }
        // A repeated accept that arrives after the current call has been marked as calling is
        // dropped here rather than broadcast again.
        if (CallManager.isCurrentServerCall(callId) && CallManager.isCalling()) {
            return;
        }


        Intent intent = new Intent(Consts.Action.CALL_ACCEPT);
        intent.putExtra("user_id", sourceUserId);
        intent.putExtra("call_id", callId);
        mContext.sendBroadcast(intent);

    }
}
