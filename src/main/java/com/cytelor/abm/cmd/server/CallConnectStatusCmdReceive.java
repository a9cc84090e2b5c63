/*
 * Checks a call-connect status notice and broadcasts whether the connection succeeded. The notice
 * is dropped if the user id or call id fails the validity checks, if the call is not the current
 * server call, or if that call is already marked as calling. Otherwise the status byte is compared
 * with the success value, and the result is sent with the call id.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.call.CallManager;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.enumeration.CallConnectStatuses;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.CallConnectStatusRspMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;

/**
 * 通话连接结果
 */

public class CallConnectStatusCmdReceive extends CmdServerHelper {

    public CallConnectStatusCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        CallConnectStatusRspMsg msg = (CallConnectStatusRspMsg) message.getMessage();
        int sourceUserId = msg.getSourceUserId();
        long callId = msg.getCallId();
        byte status = msg.getStatus();
        // Malformed ids are rejected before the call manager is consulted.
        if (CommonUtil.isNotUserId(sourceUserId)
                || CommonUtil.isNotCallId(callId)) {
            return;
        }
        if (CallManager.isNotCurrentServerCall(callId)) {
            return;
        }
        if (CallManager.isCurrentServerCall(callId) && CallManager.isCalling()) {
            return;
        }

        // Any status other than the success value, including an unknown byte, is reported as not
        // connected.
        boolean connected = status == CallConnectStatuses.Success.getValue();
        sendConnectBroadcast(mContext, callId, connected);

    }

    private void sendConnectBroadcast(Context context, long callId, boolean connected) {
        Intent intent = new Intent(Consts.Action.CALL_CONNECT_STATUS);
        intent.putExtra("result", connected);
        intent.putExtra("call_id", callId);
        context.sendBroadcast(intent);
    }

}
