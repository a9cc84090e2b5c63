/*
 * Sends a GiftsMenuReqMsg with no parameters as command 807 and passes any nonzero send result to
 * ShareOperate.netError.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.GiftsMenuReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

public class GiftMenuCmdSend extends CmdClientHelper {

    public GiftMenuCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        GiftsMenuReqMsg sendMsg = new GiftsMenuReqMsg();
        // The helper's result code is kept so a failed send can be reported; 0 counts as success
        // and skips netError.
        int revCode = super.send(807, sendMsg);
        LogUtil.v(807 + " sendMsg: " + sendMsg.toString());
        if (revCode != 0) {
            ShareOperate.netError(mContext, revCode, "", "");
        }
    }

}
