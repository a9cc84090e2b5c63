/*
 * Uploads a cached image as command 522 through MessageCenter.sendFile rather than the helper's
 * send. It uses the cache path that FileManager2 derives from the picture_path extra, plus the
 * current time in milliseconds, and reports a nonzero result through ShareOperate.netError.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.MessageCenter;
import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.packet.client.PhotoSetReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;

public class PhotoSetCmdSend extends CmdClientHelper {

    public PhotoSetCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        String picPath = intent.getStringExtra("picture_path");
        // An empty path returns before any message is built or any error is reported.
        if (StringUtils.isEmpty(picPath)) {
            return;
        }
        PhotoSetReqMsg sendMsg = new PhotoSetReqMsg();
        sendMsg.setCommand(522);
        // Starting at -1 means an exception from sendFile still leaves a nonzero code, so the
        // failure reaches ShareOperate.netError with -1.
        int revCode = -1;
        try {
            revCode = MessageCenter.instance().sendFile(sendMsg, FileManager2.getCacheImagePath(picPath),
                    System.currentTimeMillis());
        } catch (Exception e) {
            LogUtil.e("PhotoSetCmdSend:" + e.getMessage());
        }
        if (revCode != 0) {
            ShareOperate.netError(mContext, revCode, "", "");
        }
    }
}
