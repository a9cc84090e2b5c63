/*
 * On a blacklist-add response with status 1, records the target user in the local blacklist and
 * runs the user-info sync for that user. Whatever the status, it broadcasts the raw status and the
 * user id.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.BlacklistDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BlackListAddRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;

public class BlackListAddCmdReceive extends CmdServerHelper {

    public BlackListAddCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        BlackListAddRspMsg rspMsg = (BlackListAddRspMsg) message.getMessage();
        boolean result = rspMsg.getStatus() == 1;
        if (result) {
            new BlacklistDataProvider(mContext).addBlackList(rspMsg.getDestUserId());

            ShareOperate.userInfoSync(mContext, rspMsg.getDestUserId(), (short) 0, (byte) 1);
        }
        Intent intent = new Intent(Consts.Action.ADD_BLACKLIST);
        // The raw status byte is sent rather than the boolean, so receivers also see failure codes
        // other than 1.
        intent.putExtra("result", rspMsg.getStatus());
        intent.putExtra("user_id", rspMsg.getDestUserId());
        mContext.sendBroadcast(intent);
    }
}
