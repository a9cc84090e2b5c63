/*
 * Applies one page of a blacklist sync to local storage. On a refresh, the stored blacklist is
 * cleared and the refresh time saved before the page's users are added. Every user except the
 * current one also gets a base-info row. The page's start id is then saved, and a broadcast
 * reports the page size and whether this was a refresh load. All of this runs while holding the
 * lock on this handler instance.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.BlacklistDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BlacklistSyncRspMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;

public class BlacklistSyncCmdReceive extends CmdServerHelper {

    public BlacklistSyncCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        updateBlacklist(message);
    }

    /**
     * Becomes true when a non-empty page arrives while a refresh is flagged; nothing in this class
     * sets it back to false.
     */
    boolean firstLoad = false;

    private void updateBlacklist(Message message) {

        // The lock is this instance, so it orders only calls made through the same handler object.
        synchronized (this) {
            BlacklistSyncRspMsg msg = (BlacklistSyncRspMsg) message.getMessage();
            int i = msg.getUserList().size();
            // An empty page still broadcasts count 0 and no first-load flag, and leaves the start
            // id untouched; on a refresh the stored rows are cleared, as the list is now empty.
            if (i == 0) {
                if (Config.Sync.isBlackRefresh(mContext)) {
                    new BlacklistDataProvider(mContext).clearAllBlackList();
                }
                notifyUpdateOver(i, false);
                return;
            }

            BlacklistDataProvider provider = new BlacklistDataProvider(
                    mContext);
            if (Config.Sync.isBlackRefresh(mContext)) {
                firstLoad = true;
                provider.clearAllBlackList();
                Config.Sync.saveBlackLatestTime(mContext);
            }

            UserDataProvider userProvider = new UserDataProvider(mContext);
            for (UserInfo userInfo : msg.getUserList()) {
                // The current user is still added to the blacklist; only the base-info insert is
                // skipped for them.
                provider.addBlackList(userInfo.getUserId());
                if (userInfo.getUserId() == PacketDigest.instance().getUserId()) {
                    continue;
                }

                userProvider.insertBaseInfo(userInfo.getUserId(),
                        userInfo.getSex(), CommonUtil.displayName(userInfo),
                        userInfo.getAvatar(), userInfo.getBirthday());
            }
            Config.Sync.saveBlackStart(mContext, msg.getStartId());
            // Example: a refreshed page of 3 users broadcasts num 3 with status true, and a
            // non-refresh page of 3 broadcasts num 3 with status false.
            notifyUpdateOver(i, firstLoad);
        }
    }

    private void notifyUpdateOver(int num, boolean first) {
        Intent intent = new Intent(Consts.Action.BLACK_LIST);
        intent.putExtra("status", first);
        intent.putExtra("num", num);
        mContext.sendBroadcast(intent);
    }
}
