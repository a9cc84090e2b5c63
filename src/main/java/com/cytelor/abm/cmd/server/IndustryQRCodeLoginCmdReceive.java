/*
 * Relays the server's QR-code login reply to the app as a broadcast on the INDUSTRY_QRCODE_LOGIN
 * action, with the reply's status in the status extra.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.IndustryQRCodeLoginRspMsg;
import com.cytelor.abm.util.Consts;

public class IndustryQRCodeLoginCmdReceive extends CmdServerHelper {

    public IndustryQRCodeLoginCmdReceive (Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        IndustryQRCodeLoginRspMsg msg = (IndustryQRCodeLoginRspMsg) message;

        // 广播二维码登录结果
        Intent intent = new Intent(Consts.Action.INDUSTRY_QRCODE_LOGIN);
        // Receivers read the result from the status extra; nothing is saved locally.
        intent.putExtra("status", msg.getStatus());
        mContext.sendBroadcast(intent);
    }
}
