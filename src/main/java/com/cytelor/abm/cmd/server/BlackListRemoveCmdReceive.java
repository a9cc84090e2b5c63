/*
 * On a blacklist-remove response with status 1, deletes the target user from the local blacklist
 * and runs the user-info sync for that user. Whatever the status, it broadcasts the raw status and
 * the user id.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.BlacklistDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BlackListRemoveRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;

public class BlackListRemoveCmdReceive extends CmdServerHelper {

    public BlackListRemoveCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        BlackListRemoveRspMsg rspMsg = (BlackListRemoveRspMsg) message.getMessage();
        boolean result = rspMsg.getStatus() == 1;

        if (result) {
            new BlacklistDataProvider(mContext).delete(rspMsg.getDestUserId());

            ShareOperate.userInfoSync(mContext, rspMsg.getDestUserId(), (short) 0, (byte) 1);
        }
        Intent intent = new Intent(Consts.Action.REMOVE_BLACKLIST);
        // The raw status byte is sent rather than the boolean, so receivers also see failure codes
        // other than 1.
        intent.putExtra("result", rspMsg.getStatus());
        intent.putExtra("user_id", rspMsg.getDestUserId());
        mContext.sendBroadcast(intent);
    }
}
