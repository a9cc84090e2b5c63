/*
 * Sends a GiftReqMsg built from the "id", "user_id", "gift_id", "num" and "type" extras with 801
 * through the inherited CmdClientHelper send, and passes a nonzero result to
 * ShareOperate.netError.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.GiftReqMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

/**
 * 赠送礼物请求
 */
public class GiftCmdSend extends CmdClientHelper {
    public GiftCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        long id = intent.getLongExtra("id", 0L);
        int userId = intent.getIntExtra("user_id", 0);
        int giftId = intent.getIntExtra("gift_id", 0);
        int num = intent.getIntExtra("num", 0);
        byte type = intent.getByteExtra("type", (byte) 0);
        // Each numeric extra defaults to 0, so an intent without "gift_id" or "num" returns here
        // without sending; a user id rejected by CommonUtil.isNotUserId does the same.
        if (CommonUtil.isNotUserId(userId) || giftId == 0 || num == 0) {
            return;
        }
        GiftReqMsg msg = new GiftReqMsg(id, userId, giftId, num, type);
        int result = super.send(801, msg);
        LogUtil.v("801 sendMsg:" + msg.toString());
        if (result != 0) {
            ShareOperate.netError(mContext, result, "", "");
        }
    }
}
