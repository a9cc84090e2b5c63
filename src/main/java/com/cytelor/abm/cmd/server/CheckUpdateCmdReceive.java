/*
 * Processes a version-check reply. The forced path runs only when no stored user id above 0 exists
 * and the reply's must-update flag is 1: it saves the forced version, URL and description, may
 * send a SERVICE broadcast, and opens CheckUpdateActivity in must-update mode. Otherwise it
 * broadcasts VERSION_NOT_UPDATE unless the status is NeedUpadate. If it is, the reply type decides
 * whether to open the update screen, announce the details once, or send VERSION_UPDATE with
 * act_status false.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.activity.setting.CheckUpdateActivity;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.enumeration.VersionStatuses;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.CheckUpdateRspMsg;
import com.cytelor.abm.util.Consts;

public class CheckUpdateCmdReceive extends CmdServerHelper {
	public CheckUpdateCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		CheckUpdateRspMsg rsp = (CheckUpdateRspMsg) message.getMessage();
		boolean newVerison = rsp.getStatus() == VersionStatuses.NeedUpadate
				.getValue();
		byte method = rsp.getType();
		// This compares against the version stored before this reply, so it must run before the
		// next line overwrites it. Example: stored "1.2" and reply "1.3" gives true and stores
		// "1.3". A repeated "1.3" reply then gives false.
		boolean isNewVerison = !rsp.getVersion().equals(
				Config.Global.getNewUpdateVersion(mContext));
		Config.Global.modifyNewUpadateVersion(mContext, rsp.getVersion());
		// The non-forced branch runs when a stored user id above 0 exists or mustUpadate is
		// anything but 1. Either one is enough.
		if (Config.Auth.getUserId(mContext) > 0 || rsp.getMustUpadate() != 1) {
			if (newVerison == false) {
				mContext.sendBroadcast(new Intent(Consts.Action.VERSION_NOT_UPDATE));
			} else {
				// Type 2 broadcasts VERSION_UPDATE with no extras and opens the update screen
				// every time, whether or not the version was seen before.
				if (method == 2) {
					mContext.sendBroadcast(new Intent(Consts.Action.VERSION_UPDATE));
					startUpdateActivity(rsp);
				} else if (method == 1 && isNewVerison == true) {
					// only announce a version not seen before
					Intent it = new Intent(Consts.Action.VERSION_UPDATE);
					it.putExtra("act_status", true);
					it.putExtra("must_update", false);
					it.putExtra("version", rsp.getVersion());
					it.putExtra("installurl", rsp.getInstallUrl());
					it.putExtra("description", rsp.getDescription());
					mContext.sendBroadcast(it);
				} else {
					// Reached for type 1 with a version already stored, or for any type other than
					// 1 or 2.
					Intent it = new Intent(Consts.Action.VERSION_UPDATE);
					it.putExtra("act_status", false);
					mContext.sendBroadcast(it);
				}
			}
		} else {
			Config.Global.modifyForceUpadateVersion(mContext, rsp.getVersion());
			Config.Global.modifyForceUpadateUrl(mContext, rsp.getInstallUrl());
			Config.Global.modifyForceUpadateDescription(mContext, rsp.getDescription());
			// The SERVICE broadcast depends on PacketDigest reporting a login; the activity below
			// is started either way.
			if(PacketDigest.instance().isLogined()){
				mContext.sendBroadcast(new Intent(Consts.Action.SERVICE)
				.putExtra("command", 10));
			}
			Intent intent = new Intent(mContext, CheckUpdateActivity.class);
			intent.putExtra("must_update", true);
			intent.putExtra("version", rsp.getVersion());
			intent.putExtra("installurl", rsp.getInstallUrl());
			intent.putExtra("description", rsp.getDescription());
			// Starting an activity from a Context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Opens the update screen as optional (must_update false), passing the reply's version,
	 * install URL and description.
	 */
	private void startUpdateActivity(CheckUpdateRspMsg rsp) {
		Intent intent = new Intent(mContext, CheckUpdateActivity.class);
		intent.putExtra("must_update", false);
		intent.putExtra("version", rsp.getVersion());
		intent.putExtra("installurl", rsp.getInstallUrl());
		intent.putExtra("description", rsp.getDescription());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
