/*
 * Copies the user_id, isTop and type extras into a ModifyIsTopReqMsg and sends it as command 1639
 * without validation.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ModifyIsTopReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * @Description:修改"未看的通知"类型的中通知是否置顶
 */
public class ModifyIsTopCmdSend extends CmdClientHelper {

    public ModifyIsTopCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String userId = intent.getStringExtra("user_id");
        byte isTop = intent.getByteExtra("isTop", (byte) 0);
        // When absent, isTop falls back to 0 and type to 1; user_id is read as a string and may be
        // null.
        byte value = intent.getByteExtra("type", (byte) 1);
        ModifyIsTopReqMsg sendMsg = new ModifyIsTopReqMsg(isTop, userId, value);
        super.send(1639, sendMsg);
        LogUtil.v("1635 sendMsg: " + sendMsg.toString());
    }
}
