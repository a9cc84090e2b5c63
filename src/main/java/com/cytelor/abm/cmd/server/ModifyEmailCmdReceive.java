/*
 * Broadcasts the server's email-change reply on the MODIFY_EMAIL action, but only when the reply's
 * email matches the one already stored in the user's own info. A reply for a different address
 * produces no broadcast.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ModifyEmailRspMsg;
import com.cytelor.abm.util.Consts;

public class ModifyEmailCmdReceive extends CmdServerHelper {

    public ModifyEmailCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        ModifyEmailRspMsg msg = (ModifyEmailRspMsg) message.getMessage();

        // 数据库没有更新邮箱，不刷新
        UserDataProvider provider = new UserDataProvider(mContext);
        String email = provider.getOwnInfo().getEmail();
        // equals is called on the stored email, so the match must be exact and is case-sensitive.
        if (!email.equals(msg.getEmail())) {
            return;
        }

        // 广播修改邮箱结果
        Intent intent = new Intent(Consts.Action.MODIFY_EMAIL);
        intent.putExtra("status", msg.getStatus());
        mContext.sendBroadcast(intent);
    }
}
