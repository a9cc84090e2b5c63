/*
 * Turns a bind-list response into a broadcast. The type list becomes a byte array and the
 * user-name list a String array, and each extra is added only when its list is non-null.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BindListRspMsg;
import com.cytelor.abm.util.Consts;

public class BindListCmdReceive extends CmdServerHelper {

    public BindListCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        BindListRspMsg rspMsg = (BindListRspMsg) message.getMessage();

        Intent intent = new Intent(Consts.Action.BIND_LIST);

        if (rspMsg.getType() != null) {
            // The elements are copied one by one because the intent needs a primitive byte array;
            // unboxing a null element here would throw.
            byte[] bytes = new byte[rspMsg.getType().size()];
            for (int i = 0; i < rspMsg.getType().size(); i++) {
                bytes[i] = rspMsg.getType().get(i);
            }
            intent.putExtra("type", bytes);
        }

        if (rspMsg.getUsername() != null) {
            String[] names = new String[rspMsg.getUsername().size()];
            rspMsg.getUsername().toArray(names);
            intent.putExtra("name", names);
        }

        mContext.sendBroadcast(intent);
    }
}
