/*
 * Sends a PushMessageInfoReqMsg carrying the alia and phonetype extras as command 1657 and logs
 * the message; neither value is checked.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.PushMessageInfoReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * Description: 注册接口信息
 */
public class PushMessageInfoCmdSend extends CmdClientHelper {

    public PushMessageInfoCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String pushAlia = intent.getStringExtra("alia");
        String phoneType = intent.getStringExtra("phonetype");
        // Unlike most senders here, the fields are set after construction through setters.
        PushMessageInfoReqMsg followReq = new PushMessageInfoReqMsg();
        followReq.setPhoneType(phoneType);
        followReq.setPushAlia(pushAlia);
        super.send(1657, followReq);
        LogUtil.v(709 + " msg : " + followReq);
    }
}
