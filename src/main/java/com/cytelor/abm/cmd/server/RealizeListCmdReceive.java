/*
 * Stores one page of the realize share list sent by the server and tells the screen. receive()
 * delegates to updateRealizeList. A null or empty page only broadcasts a count of 0. Otherwise the
 * method may clear the local list if a refresh is due, records each share and its score details,
 * saves the page's start id, and broadcasts the count with a flag showing whether the list was
 * replaced.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.RealizeListDataProvider;
import com.cytelor.abm.data.provider.ShareInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RealizeListRspMsg;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.Consts;

import java.util.List;

public class RealizeListCmdReceive extends CmdServerHelper {

    public RealizeListCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public synchronized void receive() {
        updateRealizeList(message);

    }

    private void updateRealizeList(Message message) {
        RealizeListRspMsg realizeListRspMsg = (RealizeListRspMsg) message
                .getMessage();
        List<ShareInfo> realizeList = realizeListRspMsg.getRealizeList();
        /** 需要通知更新界面的列表数量，列表可为空 */
        int num = realizeList == null ? 0
                : realizeListRspMsg.getRealizeList().size();
        // An empty page clears nothing and saves no start id, so the next request reuses the
        // previous position.
        if (num == 0) {
            notifyUpdate(num, false);
            return;
        }

        boolean isFresh = false;
        RealizeListDataProvider p = new RealizeListDataProvider(mContext);
        // When a refresh is due, every local row is removed before inserting. The list then holds
        // only this page, and receivers get status true.
        if (Config.Sync.isRealizeListRefresh(mContext)) {
            // 清空实现表
            p.clearAllRealizeList();
            // 保存最后刷新时间
            Config.Sync.saveRealizeLatestTime(mContext);
            isFresh = true;
        }

        ShareInfoDataProvider provider = new ShareInfoDataProvider(mContext);
        for (ShareInfo info : realizeListRspMsg.getRealizeList()) {
            // Each share id is added to the realize list, and its details go to the share table
            // through insertBaseShareScoreInfo.
            p.addShare(info.getShareId());
            provider.insertBaseShareScoreInfo(info.getShareId(), info.getShareUserId(), info.getName(),
                    info.getScore(), info.getCommentCount(), info.getMyScore(), info.getAvatar(), info.getType(),
                    info.getTime(), info.getPlayTime(), info.getShareDescription(), info.getCoverUrl(),
                    info.getPushIndustry(), info.getIsShow(), info.getUnreason());
        }
        // 记录最后更新顺序号
        Config.Sync.saveRealizeStart(mContext, realizeListRspMsg.getStartId());
        // 通知更新列表
        notifyUpdate(num, isFresh);
    }

    /**
     * 通知实现列表已经更新
     *
     * @param num   更新的实现数量
     * @param isall true表示刷新,false表示追加
     */
    private void notifyUpdate(int num, boolean isall) {
        Intent intent = new Intent(Consts.Action.REALIZE_LIST);
        intent.putExtra("num", num);
        intent.putExtra("status", isall);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

}
