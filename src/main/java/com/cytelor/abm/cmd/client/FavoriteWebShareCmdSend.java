/*
 * Wraps the "content" string extra in a FavoriteWebShareReqMsg and sends it with 1655 through the
 * inherited CmdClientHelper send.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.FavoriteWebShareReqMsg;
import com.cytelor.abm.util.StringUtils;

/**
 * 网页分享请求
 */
public class FavoriteWebShareCmdSend extends CmdClientHelper {
    public FavoriteWebShareCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String content = intent.getStringExtra("content");
        // Null or empty content returns silently, with no error log and no message sent.
        if (StringUtils.isEmpty(content)) {
            return;
        }
        FavoriteWebShareReqMsg msg = new FavoriteWebShareReqMsg(content);
        super.send(1655, msg);
    }
}
