/*
 * Handles the server's reply to posting a comment on a share. The status in the reply decides the
 * local change: 3 removes the share from the local list table, and 1 raises the stored comment
 * count by one. Every status, including ones that change nothing, ends with a SHARE_COMMENT
 * broadcast.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.ShareInfoDataProvider;
import com.cytelor.abm.data.provider.ShareListDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareCommentRspMsg;
import com.cytelor.abm.util.Consts;

/**
 * 摘要：   发布评论
 * 功能：   1.如果成功了 更新下本地
 *  2. 发广播告诉列表控件
 */
public class ShareCommentCmdReceive extends CmdServerHelper {

    public ShareCommentCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
        ShareCommentRspMsg rspMsg = (ShareCommentRspMsg) message.getMessage();
        int status = rspMsg.getStatus();
        // The two status checks are separate ifs on fixed values, so at most one runs, and any
        // other status leaves storage untouched.
        byte errorStatus = 3;
        if (status == errorStatus) { // 该 分享行已被删除,先本地删除,再广播
            ShareListDataProvider shareListProvider = new ShareListDataProvider(
                    mContext);
            shareListProvider.delete(rspMsg.getShareId());
        }

        if (status == 1) { // 成功了 , 让评论数+1
            new ShareInfoDataProvider(mContext).updateCommentCountUpOne(rspMsg
                    .getShareId());
        }

        // The broadcast carries the local id along with the server comment id, so a listener can
        // match the reply to the comment it sent.
        Intent intent = new Intent(Consts.Action.SHARE_COMMENT);
        intent.putExtra("status", rspMsg.getStatus());
        intent.putExtra("share_id", rspMsg.getShareId());
        intent.putExtra("id", rspMsg.getLocalId());
        intent.putExtra("comment_id", rspMsg.getCommentId());
        mContext.sendBroadcast(intent);
    }
}
