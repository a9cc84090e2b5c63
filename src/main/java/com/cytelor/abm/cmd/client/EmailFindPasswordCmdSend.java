/*
 * Sends an EmailFindPasswordReqMsg with 8 through the inherited CmdClientHelper send, built from
 * the account last stored by ShareData.getLastestFindPasswordAccount, that account's type and the
 * PtyService client id; the intent is not read.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.data.ShareData;
import com.cytelor.abm.packet.client.EmailFindPasswordReqMsg;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

/**
 * 通过手机或邮箱找回密码
 */
public class EmailFindPasswordCmdSend extends CmdClientHelper {
    public EmailFindPasswordCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String clientId = PtyService.getClientId();
        String lastestFindPasswordAccount = ShareData.getLastestFindPasswordAccount();
        // CommonUtil.judgeAccountType classifies the stored account string, and its getValue byte
        // goes into the message as the account type.
        byte accountType = CommonUtil.judgeAccountType(lastestFindPasswordAccount).getValue();
        // An empty account or client id logs an error and returns before anything is sent.
        if (StringUtils.isEmpty(lastestFindPasswordAccount) || StringUtils.isEmpty(clientId)) {
            LogUtil.e("EmailFindPasswordCmdSend:param is null");
            return;
        }
        EmailFindPasswordReqMsg msg = new EmailFindPasswordReqMsg(accountType, lastestFindPasswordAccount, clientId);
        super.send(8, msg);
        LogUtil.v("8 sendMsg: " + msg.toString());
    }
}
