/*
 * Sends a ModifyPrivacySelfReqMsg as command 1661, pairing the user_id extra with the type byte,
 * once CommonUtil.isNotUserId has accepted the id. Nothing is logged and the send result is
 * ignored.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ModifyPrivacySelfReqMsg;
import com.cytelor.abm.util.CommonUtil;

public class ModifiyPrivacySelfCmdSend extends CmdClientHelper {

    public ModifiyPrivacySelfCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        int selfId = intent.getIntExtra("user_id", 0);
        // The type byte defaults to 0 when the extra is absent; it is read before the id check but
        // only used if the id passes.
        byte revealType = intent.getByteExtra("type", (byte) 0);
        if (CommonUtil.isNotUserId(selfId)) {
            return;
        }
        ModifyPrivacySelfReqMsg sendMsg = new ModifyPrivacySelfReqMsg(selfId, revealType);
        super.send(1661, sendMsg);
    }

}
