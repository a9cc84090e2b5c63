/*
 * Relays the status of a favorite-web-share reply as the "status" extra of a FAVORITE_WEB_SHARE
 * broadcast. Setting the action on an empty Intent is equivalent to passing it to the constructor.
 * Nothing is stored.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FavoriteWebShareRspMsg;
import com.cytelor.abm.util.Consts;

public class FavoriteWebShareCmdReceive extends CmdServerHelper{

	public FavoriteWebShareCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		FavoriteWebShareRspMsg favoriteWebShareRsp = (FavoriteWebShareRspMsg)message.getMessage();
		Intent intent = new Intent();
    	intent.setAction(Consts.Action.FAVORITE_WEB_SHARE);
    	intent.putExtra("status",favoriteWebShareRsp.getStatus());
    	mContext.sendBroadcast(intent);
	}

}
