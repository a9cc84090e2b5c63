/*
 * Sends an empty ClassificationReqMsg as command 1627 and logs it, ignoring the send result.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ClassificationReqMsg;
import com.cytelor.abm.util.LogUtil;

public class ListClassificationsCmdSend extends CmdClientHelper {

    public ListClassificationsCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // The request takes no fields from the intent, so every call sends the same message.
        ClassificationReqMsg sendMsg = new ClassificationReqMsg();
        super.send(1627, sendMsg);
        LogUtil.v(1627 + " sendMsg: " + sendMsg.toString());
    }
}
