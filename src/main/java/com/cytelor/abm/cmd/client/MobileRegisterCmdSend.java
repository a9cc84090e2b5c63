/*
 * Sends a MobileRegisterReqMsg as command 1645 for the phone number returned by
 * ShareData.getLastestFindPasswordAccount. The message also carries the act_id byte from the
 * intent and a second string, which is PtyService's client id unless act_id selects otherwise.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.data.ShareData;
import com.cytelor.abm.packet.client.MobileRegisterReqMsg;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

public class MobileRegisterCmdSend extends CmdClientHelper {

    public MobileRegisterCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String clientId = PtyService.getClientId();
        String phoneNum = ShareData.getLastestFindPasswordAccount();
        byte actId = intent.getByteExtra("act_id", (byte) 0);
        // With act_id 1 the rancode extra replaces the client id, so the emptiness check below
        // then applies to rancode. Any other value, including the default 0, keeps PtyService's
        // client id.
        if (actId == 1) {// 绑定手机号时，clientId是随机验证字串
            clientId = intent.getStringExtra("rancode");
        }
        if (StringUtils.isEmpty(phoneNum) || StringUtils.isEmpty(clientId)) {
            LogUtil.e("MobileRegisterCmdSend:param is null");
            return;
        }
        MobileRegisterReqMsg sendMsg = new MobileRegisterReqMsg(phoneNum, clientId, actId);
        super.send(1645, sendMsg);
        LogUtil.v(1645 + " sendMsg: " + sendMsg.toString());
    }
}
