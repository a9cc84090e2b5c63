/*
 * Sends a ModifyPasswordReqMsg as command 507 only when both the old and new password extras are
 * non-empty, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ModifyPasswordReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

/**
 * 修改密码请求命令封装类
 */
public class ModifyPasswordCmdSend extends CmdClientHelper {

    public ModifyPasswordCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String newPassword = intent.getStringExtra("new_password");
        String oldPassword = intent.getStringExtra("old_password");
        // If either password is empty the call returns quietly, with no log and no error report.
        if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(oldPassword)) {
            return;
        }
        // The constructor takes the old password first, the reverse of the order in which the
        // extras are read.
        ModifyPasswordReqMsg sendMsg = new ModifyPasswordReqMsg(oldPassword, newPassword);
        super.send(507, sendMsg);
        LogUtil.v(507 + " sendMsg: " + sendMsg.toString());
    }
}
