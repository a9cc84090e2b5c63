/*
 * Sends a GiftBoxReqMsg built with no arguments, passing 813 to the inherited CmdClientHelper
 * send, and logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.data.ShareData;
import com.cytelor.abm.packet.client.GiftBoxReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

/**
 * 礼物箱同步请求
 */
public class GiftBoxCmdSend extends CmdClientHelper {
    public GiftBoxCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        GiftBoxReqMsg msg = new GiftBoxReqMsg();
        int result = super.send(813, msg);
        LogUtil.v("813 sendMsg: " + msg.toString());
        if (result != 0) {
            // On a nonzero result the ShareData gift-box syncing flag is cleared before netError
            // runs, so it does not stay set after a failed send.
            ShareData.setGiftBoxSyncing(false);
            ShareOperate.netError(mContext, result, "", "");
        }
    }
}
