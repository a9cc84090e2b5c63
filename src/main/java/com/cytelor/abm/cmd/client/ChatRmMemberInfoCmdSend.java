/*
 * Wraps the "room_id" string extra in a ChatRmMemberInfoReqMsg, hands it with 1613 to the
 * inherited CmdClientHelper send, and logs it afterwards; the room id is passed on without any
 * check.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ChatRmMemberInfoReqMsg;
import com.cytelor.abm.util.LogUtil;

public class ChatRmMemberInfoCmdSend extends CmdClientHelper {

    public ChatRmMemberInfoCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String roomId = intent.getStringExtra("room_id");
        ChatRmMemberInfoReqMsg msg = new ChatRmMemberInfoReqMsg(roomId);
        super.send(1613, msg);
        LogUtil.v("1613 sendMsg: " + msg.toString());
    }

}
