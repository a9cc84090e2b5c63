/*
 * Builds a login request from the intent's account and password, PtyService's client id and the
 * string from AndroidUtil.getAndroidVerSion, sends it as command 2 and reports a nonzero send
 * result through ShareOperate.netError. CommonUtil.judgeAccountType infers the account type from
 * the account text. The flag extra is cast to a byte. If the client id or the device string is
 * empty, the request is dropped with an error log.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.enumeration.AccountTypes;
import com.cytelor.abm.packet.client.LoginReqMsg;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;

public class LoginCmdSend extends CmdClientHelper {

    public LoginCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String clientId = PtyService.getClientId();
        String accountId = intent.getStringExtra("email");
        String password = intent.getStringExtra("password");
        int act_id = intent.getIntExtra("flag", 0); // 0是正常登录，1是快速登录

        AccountTypes typ_id = CommonUtil.judgeAccountType(accountId);
        String last_ip = AndroidUtil.getAndroidVerSion(mContext);
        // Both checked values come from outside the intent, so this guard stops a login from going
        // out while either is empty; account and password are not checked here.
        if (StringUtils.isEmpty(last_ip) || StringUtils.isEmpty(clientId)) {
            LogUtil.e("LoginCmdSend:param is null");
            return;
        }
        LoginReqMsg sendMsg = new LoginReqMsg(typ_id.getValue(), accountId, clientId, password, last_ip, (byte) act_id);
        int revCode = super.send(2, sendMsg);
        LogUtil.v(2 + " sendMsg: " + sendMsg.toString());
        if (revCode != 0) {
            ShareOperate.netError(mContext, revCode, "", "");
        }
    }
}
