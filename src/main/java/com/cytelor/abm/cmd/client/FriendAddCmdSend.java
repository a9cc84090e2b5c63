/*
 * Sends a FriendAddReqMsg with 405 through the inherited CmdClientHelper send, built from the
 * "account" and "remark" string extras plus a type byte that CommonUtil.judgeAccountType derives
 * from the account, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.FriendAddReqMsg;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

/**
 * 添加好友
 */
public class FriendAddCmdSend extends CmdClientHelper {
    public FriendAddCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String account = intent.getStringExtra("account");
        String remark = intent.getStringExtra("remark");
        byte accountType = CommonUtil.judgeAccountType(account).getValue();
        // The only guard is on the Android version from AndroidUtil: when it is empty the method
        // returns without sending.
        if (StringUtils.isEmpty(AndroidUtil.getAndroidVerSion(mContext))) {
            return;
        }
        FriendAddReqMsg msg = new FriendAddReqMsg(accountType, account, remark);
        super.send(405, msg);
        LogUtil.v("405 sendMsg: " + msg.toString());
    }
}
