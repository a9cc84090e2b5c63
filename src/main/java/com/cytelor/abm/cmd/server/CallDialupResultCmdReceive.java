/*
 * Handles the server's answer to a local dial-up. After validating the ids, it ignores the notice
 * when no call is active, when the local call id is not the current one, or when dial-up success
 * is already recorded. Otherwise it records the server call id and callee, stores the callee as a
 * stranger together with the lowercase full spelling and initials of the name, and broadcasts the
 * local call id and timeout.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.call.CallManager;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.CallDialupResultRspMsg;
import com.cytelor.abm.spell.Spell;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;

public class CallDialupResultCmdReceive extends CmdServerHelper {

    public CallDialupResultCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        CallDialupResultRspMsg msg = (CallDialupResultRspMsg) message.getMessage();
        int destUserId = msg.getDestUserId();
        long callId = msg.getCallId();
        long localCallId = msg.getLocalCallId();
        String destName = msg.getDestName();
        if (CommonUtil.isNotUserId(destUserId)
                || CommonUtil.isNotCallId(callId)
                || CommonUtil.isNotCallId(localCallId)) {
            return;
        }
        if (CallManager.isIdle()) {
            return;
        }
        if (CallManager.isNotCurrentLocalCall(localCallId)) {
            return;
        }
        // A result already recorded for this call and callee is dropped before anything is stored
        // or broadcast again.
        if (CallManager.isDailupSuccess(localCallId, destUserId)) {
            return;
        }
        CallManager.setDailupSuccess(callId, destUserId);
        addUserIfNot(destUserId, destName);

        Intent intent = new Intent(Consts.Action.CALL_DIALUP_RESULT);
        // The local call id is broadcast, while the server call id was handed to the call manager
        // above.
        intent.putExtra("call_id", localCallId);
        intent.putExtra("time", msg.getTimeout());
        mContext.sendBroadcast(intent);

    }

    private void addUserIfNot(int destUserId, String destName) {
        new UserDataProvider(mContext).addStranger(destUserId, destName,
                Spell.getFullSpell(destName).toLowerCase(), Spell.getFullFirstSpell(destName).toLowerCase());
    }
}
