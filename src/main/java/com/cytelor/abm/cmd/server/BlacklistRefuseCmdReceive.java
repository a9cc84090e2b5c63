/*
 * Handles a blacklist refusal. It sets the chat record for the content id to status 2, then
 * broadcasts the destination user id as "id", the content id as "category_id", and status 2.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BlackListRefuseRspMsg;
import com.cytelor.abm.util.Consts;

public class BlacklistRefuseCmdReceive extends CmdServerHelper {

    public BlacklistRefuseCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        BlackListRefuseRspMsg rspMsg = (BlackListRefuseRspMsg) message.getMessage();
        final int from_id = rspMsg.getDestUserId();
        long id = rspMsg.getContentId();

        Intent intent = new Intent(Consts.Action.BLACKLIST_REFUSE);
        // The store is updated before the broadcast, so any receiver that rereads the chat rows
        // already sees status 2.
        new ChatDataProvider(mContext).updateStatus(id, 2);
        mContext.sendBroadcast(intent.putExtra("id", from_id).putExtra("category_id", id)
                .putExtra("status", (byte) 2));
    }

}
