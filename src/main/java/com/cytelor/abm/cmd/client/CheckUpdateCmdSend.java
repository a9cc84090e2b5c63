/*
 * Sends a CheckUpdateReqMsg holding a type byte, the PtyService client id and the Android version
 * read by AndroidUtil, passing 12 to the inherited CmdClientHelper send and logging the message.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.CheckUpdateReqMsg;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

/**
 * 检测版本更新
 */
public class CheckUpdateCmdSend extends CmdClientHelper {
    public CheckUpdateCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String clientId = PtyService.getClientId();
        // Defaults to 1 when the intent has no "type" extra.
        byte type = intent.getByteExtra("type", (byte) 1);
        String androidVersion = AndroidUtil.getAndroidVerSion(mContext);
        // If either the version or the client id is empty, an error is logged and nothing is sent.
        if (StringUtils.isEmpty(androidVersion) || StringUtils.isEmpty(clientId)) {
            LogUtil.e("CheckUpdateCmdSend:param is null");
            return;
        }
        CheckUpdateReqMsg msg = new CheckUpdateReqMsg(type, clientId, androidVersion);
        super.send(12, msg);
        LogUtil.v("12 sendMsg: " + msg.toString());
    }
}
