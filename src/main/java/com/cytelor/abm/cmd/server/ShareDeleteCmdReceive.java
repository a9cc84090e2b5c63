/*
 * Handles the server's reply to deleting a share. When the status is 1, the share is removed from
 * the per-user share table and the share info table. For every status, a SHARE_DELETE broadcast
 * carries the status under "result" together with the share id.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.ShareInfoDataProvider;
import com.cytelor.abm.data.provider.ShareOfUsreDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareDeleteRspMsg;
import com.cytelor.abm.util.Consts;

/**
 * 摘要：删除
 * 功能：1.如果删除成功,删除本地存的数据
 *  2.通知删除结果
 */
public class ShareDeleteCmdReceive extends CmdServerHelper {

    public ShareDeleteCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        ShareDeleteRspMsg rspMsg = (ShareDeleteRspMsg) message.getMessage();
        // Only status 1 counts as success. Any other value keeps local rows and is only passed on
        // in the broadcast.
        boolean isSucess = rspMsg.getStatus() == 1;
        if (isSucess) {
            // The two tables are cleared by share id; the share list table is not touched here.
            new ShareOfUsreDataProvider(mContext).delete(rspMsg.getShareId());
            new ShareInfoDataProvider(mContext).delete(rspMsg.getShareId());
        }
        Intent intent = new Intent(Consts.Action.SHARE_DELETE);
        intent.putExtra("result", rspMsg.getStatus());
        intent.putExtra("share_id", rspMsg.getShareId());
        mContext.sendBroadcast(intent);
    }
}
