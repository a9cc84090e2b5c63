/*
 * Handles the server's reply to deleting a comment. Local data changes only when the status is 1:
 * the share's stored comment count drops by one, then either every local comment of that share is
 * cleared or only the row matching the reply's local id is deleted. A SHARE_COMMENT_DELETE
 * broadcast with the status, share id, local id and comment id is sent for every status.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.ShareCommentProvider;
import com.cytelor.abm.data.provider.ShareInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareCommentDeleteRspMsg;
import com.cytelor.abm.util.Consts;

/**
 * 摘要：如果删除成功要做的事情.
 * 功能：  1.本地删除该条评论 . 如果是本地唯一一条的话该分享的评论都清除.
 *  2.发广播 通知更新
 */
public class ShareCommentDeleteCmdReceive extends CmdServerHelper {

    public ShareCommentDeleteCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        ShareCommentDeleteRspMsg rspMsg = (ShareCommentDeleteRspMsg) message.getMessage();
        // Any status other than 1 skips all storage changes but still reaches the broadcast below.
        if (rspMsg.getStatus() == 1) {
            new ShareInfoDataProvider(mContext)
                    .updateCommentCountdownOne(rspMsg.getShareId());// 评论数-1
            // 本地是否只有一条记录,是的话删除
            if (new ShareCommentProvider(mContext).getComentList(
                    rspMsg.getShareId(), 30) // 猜想一般不会这么多
                    .size() == 1) {
                // A list of exactly one entry is taken to mean the deleted comment is the only one
                // stored, so the whole share's comments are cleared. With 0 or several entries,
                // the else branch deletes the single row instead.
                new ShareCommentProvider(mContext).clearWithShareId(rspMsg
                        .getShareId());
            } else { // 删除该条评论
                // The row is found by share id plus the reply's local id, not by the server
                // comment id.
                new ShareCommentProvider(mContext).deleteShareIdComment(
                        rspMsg.getShareId(), rspMsg.getLocalId());
            }

        }

        // Sent whatever the status, so a listener waiting on a failed delete also gets an answer.
        Intent intent = new Intent(Consts.Action.SHARE_COMMENT_DELETE);
        intent.putExtra("status", rspMsg.getStatus());
        intent.putExtra("share_id", rspMsg.getShareId());
        intent.putExtra("id", rspMsg.getLocalId());
        intent.putExtra("comment_id", rspMsg.getCommentId());
        mContext.sendBroadcast(intent);
    }
}
