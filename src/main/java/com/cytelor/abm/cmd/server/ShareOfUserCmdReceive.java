/*
 * Handles one page of a single user's shares. For a non-empty page, it writes each share's base
 * info with the reply's user id as owner and collects the share ids, in order, into an array. For
 * an empty first page (start id 0), it instead deletes that user's rows from both the per-user
 * table and the info table. The SHARE_OF_USER broadcast carries the id array, the start id and the
 * user id, and all the work runs inside synchronized(this).
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.ShareInfoDataProvider;
import com.cytelor.abm.data.provider.ShareOfUsreDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareOfUserRspMsg;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.Consts;

/**
 * 个人萌拍
 * 功能： 1.更新分享信息表
 *  2.没有结果且是第一次加载时,删除本地该用户的数据
 *  3.通知更新
 */
public class ShareOfUserCmdReceive extends CmdServerHelper {
    public ShareOfUserCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        synchronized (this) {

            ShareOfUserRspMsg userMsg = (ShareOfUserRspMsg) message.getMessage();
            int shareUserId = userMsg.getShareUserId();
            // Stays null for empty pages, so receivers get a null "id" extra rather than an empty
            // array.
            int[] shareIdArray = null;
            ShareInfoDataProvider mProvider = new ShareInfoDataProvider(mContext);
            boolean hasResult = userMsg.getShareList() != null
                    && userMsg.getShareList().size() > 0; // 有结果
            // A start id of 0 marks the first page. An empty later page keeps the existing local
            // data.
            boolean isFirst = userMsg.getStartId() == 0; // 是第一次加载
            if (hasResult) { // 有值的处理方案
                // 更新分享信息表,并且写入数组
                shareIdArray = new int[userMsg.getShareList().size()];
                int i = 0;
                for (ShareInfo share : userMsg.getShareList()) {
                    // The owner stored is the reply's shareUserId, not each item's own share user
                    // id.
                    mProvider.insertBaseInfo(share.getShareId(),
                            shareUserId, share.getType(), share.getTime(),
                            share.getPlayTime(), share.getShareDescription(),
                            share.getCoverUrl());
                    // i follows the iteration order, so the array keeps the server's order of
                    // shares.
                    shareIdArray[i] = share.getShareId();
                    i++;
                }
            } else if (isFirst) {
                // 空结果，但是第一次加载，后台一条也没有的情况，删除本地数据
                new ShareOfUsreDataProvider(mContext).deleteOfUser(shareUserId);
                // Both tables are cleared so no stored shares of this user remain once the server
                // reports none at all.
                mProvider.deleteByUserID(shareUserId);
            }
            notifyUpdate(shareIdArray, userMsg.getStartId(), shareUserId);
        }
    }

    /**
     * The array holds only the ids of this page, which receivers can use to look up the rows just
     * written.
     */
    private void notifyUpdate(int[] shareIdArray, long startId, int user_id) {
        Intent intent = new Intent(Consts.Action.SHARE_OF_USER);
        intent.putExtra("id", shareIdArray);
        intent.putExtra("start_id", startId);
        intent.putExtra("user_id", user_id);
        mContext.sendBroadcast(intent);
    }
}
