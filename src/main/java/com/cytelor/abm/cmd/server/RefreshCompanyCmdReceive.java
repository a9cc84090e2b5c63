/*
 * Forwards a company refresh result. receive() copies the status and time into an
 * XX_REFRESH_COMPANY broadcast, limited to this app, and changes no local state.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RefreshCompanyRspMsg;
import com.cytelor.abm.util.Consts;

public class RefreshCompanyCmdReceive extends CmdServerHelper {

	public RefreshCompanyCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		RefreshCompanyRspMsg refreshCompanyRspMsg = (RefreshCompanyRspMsg) message.getMessage();
		Intent intent = new Intent(Consts.Action.XX_REFRESH_COMPANY);
		intent.putExtra("status", refreshCompanyRspMsg.getStatus());
		intent.putExtra("time", refreshCompanyRspMsg.getTime());
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}
}
