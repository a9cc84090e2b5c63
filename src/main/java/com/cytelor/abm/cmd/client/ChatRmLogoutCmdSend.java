/*
 * Sends a ChatRmLogoutReqMsg built from the "room_id" string extra, passing 1607 to the inherited
 * CmdClientHelper send and then logging the message; a missing extra arrives as null.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ChatRmLogoutReqMsg;
import com.cytelor.abm.util.LogUtil;

public class ChatRmLogoutCmdSend extends CmdClientHelper {

    public ChatRmLogoutCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String roomId = intent.getStringExtra("room_id");
        ChatRmLogoutReqMsg msg = new ChatRmLogoutReqMsg(roomId);
        super.send(1607, msg);
        LogUtil.v("1607 sendMsg: " + msg.toString());
    }

}
