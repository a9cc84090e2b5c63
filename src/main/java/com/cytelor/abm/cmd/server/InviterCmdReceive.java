/*
 * Processes the server's reply to setting an inviter. When the status is 1, it stores the inviter
 * id through UserDataProvider and requests a sync of the current user's info. In every case it
 * broadcasts the status on the INVITER action.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.InviterRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;

public class InviterCmdReceive extends CmdServerHelper {

    public InviterCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        InviterRspMsg inviterRspMsg = (InviterRspMsg) message.getMessage();
        int inviterId = inviterRspMsg.getInviterId();

        // Only status 1 persists anything; any other status is broadcast without touching the
        // database or starting a sync.
        if (1 == inviterRspMsg.getStatus()) {
            // 插入邀请人ID到数据库
            UserDataProvider userDataProvider = new UserDataProvider(mContext);
            userDataProvider.addInviter(inviterId);

            // 同步自己的用户信息
            ShareOperate.userInfoSync(mContext, PacketDigest.instance().getUserId(), (short) 0, (byte) 1);
        }

        // 广播邀请结果
        Intent intent = new Intent(Consts.Action.INVITER);
        intent.putExtra("status", inviterRspMsg.getStatus());
        mContext.sendBroadcast(intent);
    }
}
