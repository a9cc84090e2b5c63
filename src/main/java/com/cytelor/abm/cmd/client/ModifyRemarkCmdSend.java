/*
 * Sends a ModifyRemarkReqMsg built from the remark and user_id string extras as command 1635, with
 * no validation and the send result ignored.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ModifyRemarkReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * @Description:修改备注
 */
public class ModifyRemarkCmdSend extends CmdClientHelper {

    public ModifyRemarkCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String userId = intent.getStringExtra("user_id");
        String remark = intent.getStringExtra("remark");
        // The remark comes before the user id in the constructor.
        ModifyRemarkReqMsg sendMsg = new ModifyRemarkReqMsg(remark, userId);
        super.send(1635, sendMsg);
        LogUtil.v("405" + " sendMsg: " + sendMsg.toString());
    }
}
