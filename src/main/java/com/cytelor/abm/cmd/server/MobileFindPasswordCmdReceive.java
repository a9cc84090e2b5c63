/*
 * Passes the server's phone-based password recovery reply to the UI by broadcasting its status in
 * the result extra on the PASSWORD_FIND_PHONE action.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.MobileFindPasswordRspMsg;
import com.cytelor.abm.util.Consts;

public class MobileFindPasswordCmdReceive extends CmdServerHelper {

    public MobileFindPasswordCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        MobileFindPasswordRspMsg msg = (MobileFindPasswordRspMsg) message.getMessage();

        // 广播找回密码结果
        Intent intent = new Intent(Consts.Action.PASSWORD_FIND_PHONE);
        // The extra is named result, but it carries the raw status value.
        intent.putExtra("result", msg.getStatus());
        mContext.sendBroadcast(intent);
    }
}
