/*
 * Stores a page of nearby users from the server and tells the nearby screen to refresh. A reply
 * whose sex and time no longer match the current choice is dropped, and an empty page only
 * broadcasts a count of 0. Otherwise, when a location refresh is due, the old nearby table is
 * cleared first. Each user except the current one is then inserted with a computed distance, the
 * start id is saved as the sync cursor, and the count and refresh flag are broadcast.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.NearbyDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.NearbySyncRspMsg;
import com.cytelor.abm.packet.server.UserInfoRspMsg;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.Consts;

public class NearbySyncCmdReceive extends CmdServerHelper {

    public NearbySyncCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        updateFriendlist(message);
    }

    private void updateFriendlist(Message message) {
        synchronized (this) {
            //根据message,获取服务器推送给我们的附近的人列表内容
            NearbySyncRspMsg rspMsg = (NearbySyncRspMsg) message.getMessage();

            if (Config.Global.isNotCurrentChoice(mContext, rspMsg.getSex(), rspMsg.getTime())) {
                return;
            }

            int number = rspMsg.getUserList().size();

            // An empty page broadcasts 0 with status false and does not save the sync cursor.
            if (number == 0) {
                //通知nearby界面数据
                sendBroadcast(number ,false);
                return;
            }

            NearbyDataProvider nearbyDataProvider = new NearbyDataProvider(mContext);

            boolean status = false;
            // status tells receivers whether the old rows were deleted before this page (true) or
            // kept (false).
            if (Config.Sync.isLocationRefresh(mContext)) {
                status = true;
                // 刷新数据
                nearbyDataProvider.delete();
                Config.Sync.saveLocationLatestTime(mContext);
            }

            // 保存基本信息
            UserDataProvider userDataProvider = new UserDataProvider(mContext);
            // Each user goes into the nearby table and has its base info saved, with the distance
            // truncated to int; for example, 1234.9 becomes 1234.
            for (UserInfoRspMsg msg : rspMsg.getUserList()) {

                // 屏蔽自己
                if (msg.getDestUserId() == PacketDigest.instance().getUserId()) {
                    continue;
                }

                // 保存到数据库
                nearbyDataProvider.insert(msg.getDestUserId(), msg.getBump());

                // 计算距离
                int distance = (int) AndroidUtil.getDistanceLocation(mContext, msg.getLat(), msg.getLon());

                // 插入intro
                userDataProvider.insertBaseInfo(msg.getDestUserId(), msg.getSex(), msg.getNickname(), msg.getAvatar(), msg.getBrithday(), msg.getLastupTime(), distance);
            }

            // 保存同步
            Config.Sync.saveLocationStart(mContext, rspMsg.getStartId());

            sendBroadcast(number, status);
        }
    }

    // 通知附近的人界面刷新
    private void sendBroadcast(int num, boolean status) {
        Intent intent = new Intent(Consts.Action.NEARBY_LIST);
        intent.putExtra("num", num);
        intent.putExtra("status", status);
        mContext.sendBroadcast(intent);
    }
}
