/*
 * Handles an avatar-set response. Only when both status and type are 1 and the avatar URL is
 * non-empty is that URL written to the avatar column of the current user's row; every response
 * then broadcasts its status.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.AvatarSetRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

public class AvatarSetCmdReceive extends CmdServerHelper {

    public AvatarSetCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        AvatarSetRspMsg msg = (AvatarSetRspMsg) message.getMessage();
        byte status = msg.getStatus();
        if (status == 1 && msg.getType() == 1) {
            if (StringUtils.isNotEmpty(msg.getAvatar())) {
                LogUtil.v("-----set avatar url----" + msg.getAvatar());
                new UserDataProvider(mContext).setColumnInfo(PacketDigest.instance().getUserId(), "avatar", msg.getAvatar());
            }
        }
        // This broadcast is sent on every path, so listeners hear of failures and skipped stores
        // as well as successes.
        mContext.sendBroadcast(new Intent(Consts.Action.AVATAR_SETTING).putExtra("status", status));
    }
}
