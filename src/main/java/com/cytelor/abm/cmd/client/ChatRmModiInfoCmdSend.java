/*
 * Builds a ChatRmModiInfoReqMsg from the "room_id" and "name" string extras and sends it with 1603
 * through the inherited CmdClientHelper send, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ChatRmModiInfoReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 会话房间修改
 */
public class ChatRmModiInfoCmdSend extends CmdClientHelper {

    public ChatRmModiInfoCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String roomId = intent.getStringExtra("room_id");
        // The name is not checked for null or empty before it goes into the message.
        String name = intent.getStringExtra("name");
        ChatRmModiInfoReqMsg msg = new ChatRmModiInfoReqMsg(roomId, name);
        super.send(1603, msg);
        LogUtil.v("1603 sendMsg: " + msg.toString());
    }

}
