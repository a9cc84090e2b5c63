/*
 * Turns the server's QR-code check reply into an app-wide broadcast: receive() unwraps the
 * payload, copies its id into the act_id extra and sends it on the INDUSTRY_QRCODE_CHECK action.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.IndustryQRCodeCheckRspMsg;
import com.cytelor.abm.util.Consts;

public class IndustryQRCodeCheckCmdReceive extends CmdServerHelper {

    public IndustryQRCodeCheckCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        // A payload of any other type throws ClassCastException here.
        IndustryQRCodeCheckRspMsg msg = (IndustryQRCodeCheckRspMsg) message.getMessage();

        // 广播二维码校验结果
        Intent intent = new Intent(Consts.Action.INDUSTRY_QRCODE_CHECK);
        intent.putExtra("act_id", msg.getId());
        mContext.sendBroadcast(intent);
    }
}
