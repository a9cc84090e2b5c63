/*
 * Relays the server's report that the other side does not support a command. receive() copies the
 * target command, target user id and data payload into a NOT_SUPPORT broadcast, and receivers
 * inside this app decide how to react.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.OppositeSideNonsuportRspMsg;
import com.cytelor.abm.util.Consts;

public class OppositeSideNonsuportCmd extends CmdServerHelper {

    public OppositeSideNonsuportCmd(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        OppositeSideNonsuportRspMsg oppositeSideNonsuportRspMsg = (OppositeSideNonsuportRspMsg) message.getMessage();
        Intent intent = new Intent(Consts.Action.NOT_SUPPORT);
        intent.putExtra("command", oppositeSideNonsuportRspMsg.getDestCommand());
        intent.putExtra("user_id", oppositeSideNonsuportRspMsg.getDestUserId());
        // The payload goes out under "jdata" exactly as getData returns it, with no parsing here.
        intent.putExtra("jdata", oppositeSideNonsuportRspMsg.getData());
        intent.setPackage(mContext.getPackageName());
        // setPackage keeps this broadcast inside the app.
        mContext.sendBroadcast(intent);
    }

}
