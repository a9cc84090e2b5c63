/*
 * Sends a PhotoDeleteReqMsg for the photo_id extra as command 524 and reports a nonzero send
 * result through ShareOperate.netError.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.PhotoDeleteReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

/**
 * 案例图删除请求命令封装类
 */
public class PhotoDeleteCmdSend extends CmdClientHelper {

    public PhotoDeleteCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        int photoId = intent.getIntExtra("photo_id", 0);
        // A missing extra gives 0, so this guard also drops calls that carry no photo id; only
        // positive ids are ever sent.
        if (photoId <= 0) {
            return;
        }
        PhotoDeleteReqMsg sendMsg = new PhotoDeleteReqMsg(photoId);
        int revCode = super.send(524, sendMsg);
        LogUtil.v("524" + " sendMsg: " + sendMsg.toString());
        if (revCode != 0) {
            ShareOperate.netError(mContext, revCode, "", "");
        }
    }

}
