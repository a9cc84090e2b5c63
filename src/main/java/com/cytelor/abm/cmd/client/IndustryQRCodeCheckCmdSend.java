/*
 * Puts the website and rancode intent extras into an IndustryQRCodeCheckReqMsg, sends it as
 * command 1625 and logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.IndustryQRCodeCheckReqMsg;
import com.cytelor.abm.util.LogUtil;

public class IndustryQRCodeCheckCmdSend extends CmdClientHelper {

    public IndustryQRCodeCheckCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // Neither extra is checked, so an absent one reaches the message as null, and the send
        // result is ignored.
        String website = intent.getStringExtra("website");
        String rancode = intent.getStringExtra("rancode");
        IndustryQRCodeCheckReqMsg sendMsg = new IndustryQRCodeCheckReqMsg(website, rancode);
        super.send(1625, sendMsg);
        LogUtil.v("1625 sendMsg: " + sendMsg.toString());
    }
}
