/*
 * Sends a MobileFindPasswordReqMsg as command 6 for the account returned by
 * ShareData.getLastestFindPasswordAccount, together with that account's type from
 * CommonUtil.judgeAccountType and PtyService's client id. The intent supplies no values.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.data.ShareData;
import com.cytelor.abm.packet.client.MobileFindPasswordReqMsg;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

public class MobileFindPasswordCmdSend extends CmdClientHelper {

    public MobileFindPasswordCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String clientId = PtyService.getClientId();
        String accountId = ShareData.getLastestFindPasswordAccount();
        // The type is computed from the account before the emptiness check below decides whether
        // anything is sent.
        byte typ_id = CommonUtil.judgeAccountType(accountId).getValue();
        // An empty account or client id ends the call with an error log, and no message is built.
        if (StringUtils.isEmpty(accountId) || StringUtils.isEmpty(clientId)) {
            LogUtil.e("MobileFindPasswordCmdSend:param is null");
            return;
        }
        MobileFindPasswordReqMsg sendMsg = new MobileFindPasswordReqMsg(typ_id, accountId, clientId);
        super.send(6, sendMsg);
        LogUtil.v(6 + " sendMsg: " + sendMsg.toString());
    }
}
