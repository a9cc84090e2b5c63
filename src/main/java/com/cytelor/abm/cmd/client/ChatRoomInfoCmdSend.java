/*
 * Sends a ChatRoomInfoReqMsg carrying the "room_id", "version" and "response" extras with 1601
 * through the inherited CmdClientHelper send, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ChatRoomInfoReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 会话房间信息请求
 */
public class ChatRoomInfoCmdSend extends CmdClientHelper {

    public ChatRoomInfoCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String roomId = intent.getStringExtra("room_id");
        // Missing numeric extras fall back to zero, so an intent with only a room id sends version
        // 0 and response 0.
        short version = intent.getShortExtra("version", (short) 0);
        byte response = intent.getByteExtra("response", (byte) 0);
        ChatRoomInfoReqMsg msg = new ChatRoomInfoReqMsg(roomId, version, response);
        super.send(1601, msg);
        LogUtil.v("1601 sendMsg:" + msg.toString());
    }

}
