/*
 * Sends a GiftIdGetReqMsg built from the "category_id" int and "start_id" long extras, both 0 when
 * absent, and a fixed 24, passing 809 to the inherited CmdClientHelper send.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.GiftIdGetReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

/**
 * 按分类获取礼物请求
 */
public class GiftIdGetCmdSend extends CmdClientHelper {
    public GiftIdGetCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        int categoryId = intent.getIntExtra("category_id", 0);
        long startId = intent.getLongExtra("start_id", 0L);
        GiftIdGetReqMsg msg = new GiftIdGetReqMsg(categoryId, startId, 24);
        int result = super.send(809, msg);
        LogUtil.v("809sendMsg:" + msg.toString());
        // After logging, a nonzero result goes to ShareOperate.netError with empty strings.
        if (result != 0) {
            ShareOperate.netError(mContext, result, "", "");
        }
    }
}
