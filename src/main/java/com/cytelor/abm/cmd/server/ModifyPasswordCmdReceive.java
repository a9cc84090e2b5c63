/*
 * Broadcasts the server's password-change reply on the MODIFY_PASSWORD action, with its status in
 * the result extra.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ModifyPasswordRspMsg;
import com.cytelor.abm.util.Consts;

public class ModifyPasswordCmdReceive extends CmdServerHelper {

    public ModifyPasswordCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        ModifyPasswordRspMsg msg = (ModifyPasswordRspMsg) message.getMessage();

        // 广播修改密码结果
        Intent intent = new Intent(Consts.Action.MODIFY_PASSWORD);
        // The cast to int fixes the extra's type, so receivers read it with getIntExtra whatever
        // type getStatus returns.
        intent.putExtra("result", (int) msg.getStatus());
        mContext.sendBroadcast(intent);
    }
}
