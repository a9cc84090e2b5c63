/*
 * Builds a ChatRmInviteReqMsg from the "room_id", "user_id" and "invitetype" string extras and
 * sends it with 1611 through the inherited CmdClientHelper send, logging it afterwards.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ChatRmInviteReqMsg;
import com.cytelor.abm.util.LogUtil;

public class ChatRmInviteCmdSend extends CmdClientHelper {

    public ChatRmInviteCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // None of the three extras is checked, so a missing one reaches the message as null.
        String roomId = intent.getStringExtra("room_id");
        String userId = intent.getStringExtra("user_id");
        String inviteType = intent.getStringExtra("invitetype");
        ChatRmInviteReqMsg msg = new ChatRmInviteReqMsg(roomId, userId, inviteType);
        super.send(1611, msg);
        LogUtil.v("1611 sendMsg: " + msg.toString());
    }

}
