/*
 * Packs the scope, website, url and rancode intent extras into an IndustryQRCodeLoginReqMsg, sends
 * it as command 1621 and logs it. No extra is validated, and the send result is ignored.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.IndustryQRCodeLoginReqMsg;
import com.cytelor.abm.util.LogUtil;

public class IndustryQRCodeLoginCmdSend extends CmdClientHelper {

    public IndustryQRCodeLoginCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // Each absent extra is passed on as null.
        String scope = intent.getStringExtra("scope");
        String website = intent.getStringExtra("website");
        String url = intent.getStringExtra("url");
        String rancode = intent.getStringExtra("rancode");
        IndustryQRCodeLoginReqMsg sendMsg = new IndustryQRCodeLoginReqMsg(scope, website, url, rancode);
        super.send(1621, sendMsg);
        LogUtil.v("1621 sendMsg: " + sendMsg.toString());
    }
}
