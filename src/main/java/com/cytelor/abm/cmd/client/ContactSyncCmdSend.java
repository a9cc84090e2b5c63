/*
 * Sends a ContactSyncReqMsg made of the PtyService client id and the "mobile" and "name" string
 * extras, passing 415 to the inherited CmdClientHelper send and logging it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ContactSyncReqMsg;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

/**
 * 手机通讯录同步
 */
public class ContactSyncCmdSend extends CmdClientHelper {
    public ContactSyncCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String clientId = PtyService.getClientId();
        String mobile = intent.getStringExtra("mobile");
        String name = intent.getStringExtra("name");
        // Any of the three being empty stops the send after an error log, so a contact with a
        // number but no name is never sent.
        if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(name) || StringUtils.isEmpty(clientId)) {
            LogUtil.e("ContactSyncCmdSend:param is null");
            return;
        }
        ContactSyncReqMsg msg = new ContactSyncReqMsg(clientId, mobile, name);
        super.send(415, msg);
        LogUtil.v("415 sendMsg:" + msg.toString());
    }
}
