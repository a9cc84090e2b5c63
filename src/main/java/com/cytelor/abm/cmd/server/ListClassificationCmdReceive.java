/*
 * Forwards the classification list from the server's reply by broadcasting it in the
 * classification extra on the LIST_CLASSIFICATION action; nothing is stored locally.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ListClassificationRspMsg;
import com.cytelor.abm.util.Consts;

public class ListClassificationCmdReceive extends CmdServerHelper {

    public ListClassificationCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        ListClassificationRspMsg msg = (ListClassificationRspMsg) message.getMessage();

        // 广播分类列表
        Intent intent = new Intent(Consts.Action.LIST_CLASSIFICATION);
        // The value is passed on exactly as getClassification returns it, with no parsing here.
        intent.putExtra("classification", msg.getClassification());
        mContext.sendBroadcast(intent);
    }
}
