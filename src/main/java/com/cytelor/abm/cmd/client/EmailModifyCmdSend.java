/*
 * Sends an EmailModifyReqMsg with 516 through the inherited CmdClientHelper send and logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.client.EmailModifyReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 发送 绑定邮箱
 */
public class EmailModifyCmdSend extends CmdClientHelper {
    public EmailModifyCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // The email comes from the own user info loaded by a new UserDataProvider over mContext,
        // not from intent extras, and is not checked before sending.
        EmailModifyReqMsg msg = new EmailModifyReqMsg(new UserDataProvider(mContext).getOwnInfo().getEmail());
        super.send(516, msg);
        LogUtil.v("516 sendMsg: " + msg.toString());
    }
}
