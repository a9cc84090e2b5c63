/*
 * Builds a request message from the intent's "id" extra, hands it to the inherited send with
 * command code 1507, and then logs the message text.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.XXBindUnBindReqMsg;
import com.cytelor.abm.util.LogUtil;

public class XXBindUnBindCmdSend extends CmdClientHelper {

    public XXBindUnBindCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // If the extra is missing, this is null, and it is passed to the message constructor
        // unchecked.
        String id = intent.getStringExtra("id");
        XXBindUnBindReqMsg xxBindUnBindReqMsg = new XXBindUnBindReqMsg(id);
        super.send(1507, xxBindUnBindReqMsg);

        LogUtil.v("1507 sendMsg: " + xxBindUnBindReqMsg.toString());
    }
}
