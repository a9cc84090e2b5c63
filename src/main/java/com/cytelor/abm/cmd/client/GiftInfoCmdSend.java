/*
 * Builds a GiftInfoReqMsg for the gift id carried in the intent, sends it as command 815, then
 * logs the message.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.GiftInfoReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 礼品详情信息主动请求命令封装类
 */
public class GiftInfoCmdSend extends CmdClientHelper {

    public GiftInfoCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // A missing gift_id extra yields 0, which is still sent, because nothing checks the id.
        int giftId = intent.getIntExtra("gift_id", 0);
        GiftInfoReqMsg sendMsg = new GiftInfoReqMsg(giftId);
        super.send(815, sendMsg);
        LogUtil.v("815sendMsg:" + sendMsg.toString());
    }

}
