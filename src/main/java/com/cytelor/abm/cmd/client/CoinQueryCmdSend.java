/*
 * Builds a CoinQueryReqMsg with no arguments, sends it with 520 through the inherited
 * CmdClientHelper send and logs it; no intent extras are read.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.CoinQueryReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 金币余额查询
 */
public class CoinQueryCmdSend extends CmdClientHelper {

    public CoinQueryCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        CoinQueryReqMsg msg = new CoinQueryReqMsg();
        super.send(520, msg);
        LogUtil.v("520 sendMsg: " + msg.toString());
    }

}
