/*
 * Fills a NoticeSYNReqMsg through setters with the user_id, time and announce_id int extras, each
 * defaulting to 0, then sends it as command 1629 and logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.NoticeSYNReqMsg;
import com.cytelor.abm.util.LogUtil;

public class NoticeSYNCmdSend extends CmdClientHelper {

    public NoticeSYNCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        NoticeSYNReqMsg sendMsg = new NoticeSYNReqMsg();
        sendMsg.setUid(intent.getIntExtra("user_id", 0));
        // The time is read as an int, not a long, so the extra must be stored as an int to be
        // found.
        sendMsg.setLastsynTime(intent.getIntExtra("time", 0));
        sendMsg.setRecentId(intent.getIntExtra("announce_id", 0));
        super.send(1629, sendMsg);
        LogUtil.v(1629 + " sendMsg: " + sendMsg.toString());
    }
}
