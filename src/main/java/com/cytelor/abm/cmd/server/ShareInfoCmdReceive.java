/*
 * Handles the reply carrying a share's full details. When the status is 1, updateShareData writes
 * every field of the reply into the share info table through one insert call. For every status, a
 * SHARE_INFO broadcast carries the share id and status, so listeners can reload the data or report
 * the failure.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.ShareInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareInfoRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;

/**
 * 功能：  1.如果成功了 更新分享行 的信息
 *  2.然后发广播
 */
public class ShareInfoCmdReceive extends CmdServerHelper {
    public ShareInfoCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {

        ShareInfoRspMsg rspMsg = (ShareInfoRspMsg) message.getMessage();
        byte status = rspMsg.getStatus();
        // Any status other than 1 leaves the stored share unchanged.
        if (status == 1) {
            updateShareData(rspMsg);
        }
        Intent intent = new Intent(Consts.Action.SHARE_INFO);
        intent.putExtra("share_id", rspMsg.getShareId());
        intent.putExtra("status", status);
        mContext.sendBroadcast(intent);

    }

    /**
     * The arguments reach insert by position, so adding or reordering a field means keeping this
     * call in step with the provider's parameter list, or values land in the wrong columns.
     */
    private void updateShareData(ShareInfoRspMsg rspMsg) {
        // Logs the whole reply at verbose level before writing it.
        LogUtil.v(" 更新分享详细信息：" + rspMsg.toString());
        ShareInfoDataProvider shareDataProvider = new ShareInfoDataProvider(
                mContext);
        shareDataProvider.insert(rspMsg.getShareId(), rspMsg.getShareUserId(), rspMsg.getType(),
                rspMsg.getTime(), rspMsg.getWidth(), rspMsg.getHeight(), rspMsg.getPlayTime(),
                rspMsg.getScore(), rspMsg.getScoreTimes(), rspMsg.getMyScore(), rspMsg.getViewCount(),
                rspMsg.getCommentCount(), rspMsg.getTag(), rspMsg.getDescription(), rspMsg.getCoverUrl(),
                rspMsg.getContent(), rspMsg.getPushIndustry(), rspMsg.getIsShow(), rspMsg.getUnreason());
    }
}
