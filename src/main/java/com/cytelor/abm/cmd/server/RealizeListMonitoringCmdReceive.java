/*
 * Detects newer realize entries from a server monitoring message. If the pushed share id is larger
 * than the largest one stored locally, it sets the new-realize remind flag to 1 and broadcasts
 * REALIZE_LIST_MONITORING. Otherwise nothing changes.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.RealizeListDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RealizeListMonitoringRspMsg;
import com.cytelor.abm.util.Consts;

public class RealizeListMonitoringCmdReceive extends CmdServerHelper {

    public RealizeListMonitoringCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        RealizeListMonitoringRspMsg realizeListMonitoringRspMsg = (RealizeListMonitoringRspMsg) message
                .getMessage();
        int shareId = realizeListMonitoringRspMsg.getShareId();
        // For example, with a local maximum of 120, a pushed id of 121 raises the flag, while 120
        // or lower does nothing.
        if (new RealizeListDataProvider(mContext).getMaxShareId() < shareId) {// 和本地实现列表数据比较,
            // 判断是否有新的实现
            Config.Global.setNewRealizeRemind(mContext, 1);

            Intent intent = new Intent(Consts.Action.REALIZE_LIST_MONITORING);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

}
