/*
 * Copies three intent extras into a ModifyIsFreeReqMsg, sends it as command 1641 without
 * validation and logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ModifyIsFreeReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * @Description:修改“未看的通知”类型的中通知是否免打扰
 */
public class ModifyIsFreeCmdSend extends CmdClientHelper {

    public ModifyIsFreeCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // user_id is read as a string here, not the int used by several other senders, and is null
        // when absent.
        String userId = intent.getStringExtra("user_id");
        byte isFree = intent.getByteExtra("isFree", (byte) 0);
        // type defaults to 1 while isFree defaults to 0.
        byte value = intent.getByteExtra("type", (byte) 1);
        ModifyIsFreeReqMsg sendMsg = new ModifyIsFreeReqMsg(isFree, userId, value);
        super.send(1641, sendMsg);
        LogUtil.v("1641 sendMsg: " + sendMsg.toString());
    }
}
