/*
 * Sends a LogoutReqMsg that pairs the user id held by PacketDigest with PtyService's client id as
 * command 10. The call stops with an error log when the client id is empty, and a nonzero send
 * result goes to ShareOperate.netError.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.LogoutReqMsg;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;

public class LogoutCmdSend extends CmdClientHelper {

    public LogoutCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // Only the client id is validated; the sender id is sent as PacketDigest reports it.
        int senderId = PacketDigest.instance().getUserId();
        String clientId = PtyService.getClientId();
        if (StringUtils.isEmpty(clientId)) {
            LogUtil.e("LogoutCmdSend:param is null");
            return;
        }
        LogoutReqMsg sendMsg = new LogoutReqMsg(senderId, clientId);
        int revCode = super.send(10, sendMsg);
        LogUtil.v(10 + " sendMsg: " + sendMsg.toString());
        if (revCode != 0) {
            ShareOperate.netError(mContext, revCode, "", "");
        }
    }
}
