/*
 * Handles the reply to publishing a share. It first reports the outcome to the ShareUpload
 * instance using the reply's id, and on status 1 adds the new share id to the list table under
 * flag 1. It then broadcasts SHARE_RELEASE with the status, id, share id, photo URL and video URL.
 * On success, a second BPUPLOAD_UPDATE broadcast with no extras follows.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.ShareListDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareReleaseRspMsg;
import com.cytelor.abm.share.ShareUpload;
import com.cytelor.abm.util.Consts;

/**
 * 摘要： 发布分享的结果
 * 功能 ： 通知上传结果, 成功就存表, 然后广播结果
 */
public class ShareReleaseCmdReceive extends CmdServerHelper {

    public ShareReleaseCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        ShareReleaseRspMsg rspMsg = (ShareReleaseRspMsg) message.getMessage();
        // Only status 1 counts as published, and this one flag drives both the upload result and
        // the list insert.
        boolean isS = rspMsg.getStatus() == 1;
        // Called for failures too (with false), and before any list write or broadcast.
        ShareUpload.instance(mContext).pubResult(rspMsg.getId(), isS);
        // 发布成功，插入到分享列表
        if (isS)
            new ShareListDataProvider(mContext).addShare(rspMsg.getShareId(), (byte) 1);
        // Sent for every status. The "id" extra is the upload id passed to pubResult, which is how
        // listeners find the entry to update.
        Intent intent = new Intent(Consts.Action.SHARE_RELEASE);
        intent.putExtra("result", rspMsg.getStatus());
        intent.putExtra("id", rspMsg.getId()); //根据此ID更新
        intent.putExtra("share_id", rspMsg.getShareId());
        intent.putExtra("photo", rspMsg.getPhotoUrl());
        intent.putExtra("video_url", rspMsg.getVideoUrl());
        mContext.sendBroadcast(intent);
        // The same success test as isS, so BPUPLOAD_UPDATE is only ever sent after SHARE_RELEASE
        // and only for status 1.
        if (rspMsg.getStatus() == 1) {
            Intent intent2 = new Intent(Consts.Action.BPUPLOAD_UPDATE);
            mContext.sendBroadcast(intent2);
        }
    }
}
