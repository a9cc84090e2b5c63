/*
 * Stores one page of the shares the user has joined, under the fixed list flag 3. An empty or null
 * page only broadcasts num 0 with status false. Otherwise, if Config.Sync reports a refresh is due
 * for flag 3, the flag-3 list is cleared and the refresh time saved. Each share is then added to
 * the list table and its base info to the info table, and the reply's start id is saved as this
 * list's paging position. receive is synchronized on the instance.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.ShareInfoDataProvider;
import com.cytelor.abm.data.provider.ShareListDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareMyJoinRspMsg;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.Consts;

import java.util.List;

/**
 * 摘要： 我参与的
 * 功能: 加入数据库存储即可，不需要去加载详细信息
 * 终极 ：1.入库到 分享列表.
 *  2.入库到 分享信息.
 *  3.通知更新.
 *  4.如果没有分享,结果为0.
 */

public class ShareMyJoinCmdReceive extends CmdServerHelper {

    public ShareMyJoinCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public synchronized void receive() {
        updateShareMyJoin(message);
    }

    private void updateShareMyJoin(Message message) {
        ShareMyJoinRspMsg rspMsg = (ShareMyJoinRspMsg) message.getMessage();
        List<ShareInfo> shareInfoList = rspMsg.getShareList();
        // Null is tested on the local variable, and the size is then read from the reply's list
        // again.
        int shareListNum = (shareInfoList == null) ? 0 : rspMsg.getShareList()
                .size();
        if (shareListNum == 0) {
            notifyUpdate(shareListNum, false);
        } else {
            ShareListDataProvider shareListProvider = new ShareListDataProvider(
                    mContext);
            // Flag 3 keeps these rows, the refresh time and the start id apart from the lists
            // under flags 0, -1 and 1 used elsewhere in this package.
            boolean isRefresh = Config.Sync.isShareListRefresh(mContext, (byte) 3);
            if (isRefresh) { //刷新时 , 清除掉该列表的数据并记录刷新时间
                shareListProvider.delete((byte) 3);
                Config.Sync.saveShareLatestTime(mContext, (byte) 3);
            }
            ShareInfoDataProvider shareInfoProvider = new ShareInfoDataProvider(
                    mContext);
            // Every share in the page gets both a list entry under flag 3 and an info row. Only
            // base fields are stored, not full details.
            for (ShareInfo info : rspMsg.getShareList()) {
                shareListProvider.addShare(info.getShareId(), (byte) 3);
                shareInfoProvider.insertBaseInfo(info.getShareId(),
                        info.getShareUserId(), info.getType(), info.getTime(),
                        info.getPlayTime(), info.getShareDescription(),
                        info.getCoverUrl());
            }
            // Saved only after all rows are written, and only for non-empty pages, so an empty
            // reply keeps the previous paging position.
            Config.Sync.saveShareStart(mContext, (byte) 3, rspMsg.getStartId());
            notifyUpdate(shareListNum, isRefresh);
        }
    }

    /**
     * Unlike the category list broadcast, there is no flag extra, since this list always uses flag
     * 3.
     */
    private void notifyUpdate(int num, boolean status) {
        Intent intent = new Intent(Consts.Action.SHARE_MY_JOIN);
        intent.putExtra("num", num);
        intent.putExtra("status", status);
        mContext.sendBroadcast(intent);
    }
}
