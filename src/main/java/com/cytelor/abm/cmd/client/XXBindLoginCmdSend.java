/*
 * Builds a request message from the intent's "id" extra, hands it to the inherited send with
 * command code 1505, and then logs the message text.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.XXBindLoginReqMsg;
import com.cytelor.abm.util.LogUtil;

public class XXBindLoginCmdSend extends CmdClientHelper {

    public XXBindLoginCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // If the extra is missing, this is null, and it is passed to the message constructor
        // unchecked.
        String id = intent.getStringExtra("id");
        XXBindLoginReqMsg xxBindLoginReqMsg = new XXBindLoginReqMsg(id);
        super.send(1505, xxBindLoginReqMsg);

        LogUtil.v("1505 sendMsg: " + xxBindLoginReqMsg.toString());

    }
}
