/*
 * Stores one page of a category's share list and tells the UI. The category selects a list flag: 0
 * for any category other than -1, and -1 otherwise. For a non-empty page, the list is cleared
 * first if Config.Sync reports a refresh is due, and the refresh time is saved. Each share id is
 * then added to the list table and its base info to the info table, and the reply's start id is
 * saved for that flag. receive is synchronized, so calls on the same instance do not overlap.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.ShareInfoDataProvider;
import com.cytelor.abm.data.provider.ShareListDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareListRspMsg;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.Consts;

/*
 * 功能： 1.根据分类得到列表标记 : 有分类为0, 否则为-1
 * 2.根据分享列表出现存的数据 :
 * 1).入库到 分享列表.
 * 2).入库到 分享信息.
 * 3.如果没有分享,结果为0.
 * <p/>
 * 终极: 按上面装好需要展示的 入库 , 通知更新界面.
 */

public class ShareListCmdReceive extends CmdServerHelper {

    public ShareListCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public synchronized void receive() {
        updateShareList(message);
    }

    private void updateShareList(Message message) {
        ShareListRspMsg rspMsg = (ShareListRspMsg) message.getMessage();
        int category = rspMsg.getCategoryId();

        // For example, category 5 gives flag 0 and category -1 gives flag -1, so every category
        // other than -1 shares the one list stored under flag 0.
        byte isFlag;
        if (category != -1) {
            isFlag = 0;
        }else{
            isFlag=-1;
        }
        int shareListNum = (rspMsg.getShareList() == null) ? 0 : rspMsg
                .getShareList().size();
        // An empty or null page changes no storage and reports status false, so listeners never
        // take it for a refresh.
        if (shareListNum == 0) {
            notifyUpdate(shareListNum, isFlag, false);
        } else {
            ShareListDataProvider shareListProvider = new ShareListDataProvider(
                    mContext);
            // The refresh check runs only for a non-empty page, so an empty reply never wipes the
            // cached list.
            boolean isRefresh = Config.Sync.isShareListRefresh(mContext, isFlag);
            if (isRefresh) { //刷新时 , 清除掉该列表的数据并记录刷新时间
                shareListProvider.delete(isFlag);
                Config.Sync.saveShareLatestTime(mContext, isFlag);
            }
            ShareInfoDataProvider shareInfoProvider = new ShareInfoDataProvider(
                    mContext);
            for (ShareInfo info : rspMsg.getShareList()) {
                shareListProvider.addShare(info.getShareId(), isFlag);
                shareInfoProvider.insertBaseInfo(info.getShareId(),
                        info.getShareUserId(), info.getType(), info.getTime(),
                        info.getPlayTime(), info.getShareDescription(),
                        info.getCoverUrl());
            }
            // The start id is stored under the same flag as the rows, so each list keeps its own
            // paging position.
            Config.Sync.saveShareStart(mContext, isFlag, rspMsg.getStartId());
            notifyUpdate(shareListNum, isFlag, isRefresh);
        }
    }

    /**
     * Broadcasts num as the page size, flag as the list it went into, and status as whether that
     * list was cleared before the write.
     */
    private void notifyUpdate(int num, byte flag, boolean status) {
        Intent intent = new Intent(Consts.Action.SHARE_LIST);
        intent.putExtra("num", num);
        intent.putExtra("flag", flag);
        intent.putExtra("status", status);
        mContext.sendBroadcast(intent);
    }
}
