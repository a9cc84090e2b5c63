/*
 * Relays a bind response as a broadcast carrying its status, type and id as extras, with no checks
 * and no local storage.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BindRspMsg;
import com.cytelor.abm.util.Consts;

public class BindCmdReceive extends CmdServerHelper {

    public BindCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        BindRspMsg rspMsg = (BindRspMsg) message.getMessage();

        // All three fields are copied whatever the status, so receivers must check the status
        // themselves.
        Intent intent = new Intent(Consts.Action.BIND);
        intent.putExtra("status", rspMsg.getStatus());
        intent.putExtra("type", rspMsg.getType());
        intent.putExtra("id", rspMsg.getId());
        mContext.sendBroadcast(intent);

    }

}
