/*
 * Saves the coin balance from a query reply into the user record of the user PacketDigest reports
 * as current. It then broadcasts COIN_REFRESH with no extras, so listeners must reread the value.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.CoinQueryRspMsg;
import com.cytelor.abm.util.Consts;

public class CoinQueryCmdReceive extends CmdServerHelper {
	public CoinQueryCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		CoinQueryRspMsg coinRsp = (CoinQueryRspMsg) message.getMessage();
		UserDataProvider userDataProvider = new UserDataProvider(mContext);
		// The balance is stored as a string in the "coin" column; for example, a coin value of 250
		// becomes "250".
		userDataProvider.setColumnInfo(PacketDigest.instance().getUserId(), "coin", 
				String.valueOf(coinRsp.getCoin()));
		Intent intent = new Intent(Consts.Action.COIN_REFRESH);
		mContext.sendBroadcast(intent);
	}
}
