/*
 * Handles a forced-update push. It saves the version, install URL and description through
 * Config.Global, and sends a SERVICE broadcast with command 10 when PacketDigest reports a login.
 * It then opens CheckUpdateActivity with must_update true. The steps match the forced branch of
 * CheckUpdateCmdReceive, so the two should change together.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.activity.setting.CheckUpdateActivity;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ForceUpdateRspMsg;
import com.cytelor.abm.util.Consts;

public class ForceUpdateCmdReceive extends CmdServerHelper{
	public ForceUpdateCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		ForceUpdateRspMsg fuRsp = (ForceUpdateRspMsg)message.getMessage();		
		// The values are saved before the activity starts, so the stored forced-update values
		// match the extras the screen receives.
		Config.Global.modifyForceUpadateVersion(mContext, fuRsp.getVersion());
		Config.Global.modifyForceUpadateUrl(mContext, fuRsp.getInstallUrl());
		Config.Global.modifyForceUpadateDescription(mContext, fuRsp.getDescription());
		if(PacketDigest.instance().isLogined()){
			mContext.sendBroadcast(new Intent(Consts.Action.SERVICE)
			.putExtra("command", 10));
		}
		Intent intent = new Intent(mContext, CheckUpdateActivity.class);
		intent.putExtra("must_update", true);
		intent.putExtra("version", fuRsp.getVersion());
		intent.putExtra("installurl", fuRsp.getInstallUrl());
		intent.putExtra("description", fuRsp.getDescription());
		// Required because this starts an activity from a Context that may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
