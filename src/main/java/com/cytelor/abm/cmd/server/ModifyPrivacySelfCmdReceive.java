/*
 * Applies the server's reply to a change of the user's own privacy setting. On status 1 it saves
 * the new state through Config.Sync.savePrivacySelf, and it always broadcasts result and status
 * booleans on the PRIVACY_SELF action.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ModifyPrivacySelfRspMsg;
import com.cytelor.abm.util.Consts;

public class ModifyPrivacySelfCmdReceive extends CmdServerHelper {

    public ModifyPrivacySelfCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        ModifyPrivacySelfRspMsg msg = (ModifyPrivacySelfRspMsg) message.getMessage();

        boolean result = false;
        boolean status = false;
        if (msg.getStatus() == 1) {
            result = true;
        }
        // status is true when the reply's privacy value is 0; for example, privacy 0 with status 1
        // saves true, and privacy 1 with status 1 saves false.
        if (msg.getPrivacy() == 0) {
            status = true;
        }

        // 保存最新的状态
        if (result) {
            Config.Sync.savePrivacySelf(mContext, status);
        }

        // 广播隐私设置结果
        Intent intent = new Intent(Consts.Action.PRIVACY_SELF);
        intent.putExtra("result", result);
        intent.putExtra("status", status);
        mContext.sendBroadcast(intent);
    }
}
