/*
 * Handles a bind-account response. On status 1, the bound account's details are inserted through
 * the bind info provider. The status, user name and id are then broadcast for every status.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.BindInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.XXBindRspMsg;
import com.cytelor.abm.pojo.BindInfo;
import com.cytelor.abm.util.Consts.Action;

public class XXBindCmdReceive extends CmdServerHelper {

	public XXBindCmdReceive(Context context, Message message) {
		super(context, message);
	}
	
	@Override
	public void receive() {
		XXBindRspMsg rsp = (XXBindRspMsg) message.getMessage();
		// The bind record is read before the status check, because the broadcast uses its name and
		// id on both paths.
		BindInfo user = rsp.getBind();
		if(rsp.getStatus() == 1){
			BindInfoDataProvider provider = new BindInfoDataProvider(mContext);
			provider.insert(
					user.getUid(),
					user.getStatus(),
					user.getUserName(),
					user.getNickName(),
					user.getCompany(),
					user.getSalePhone(),
					user.getServicePhone());
		}
		Intent intent = new Intent(Action.XX_BIND_ACCOUNT);
		intent.putExtra("status", rsp.getStatus());
		intent.putExtra("name", user.getUserName());
		intent.putExtra("id", user.getUid());
		mContext.sendBroadcast(intent);
	}

}
