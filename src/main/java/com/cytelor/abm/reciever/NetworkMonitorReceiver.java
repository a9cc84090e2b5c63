/*
 * Reacts to connectivity changes. It ignores other actions and disconnections, starts PtyService
 * once after boot when the network is back, and otherwise sends a heartbeat and an offline-message
 * request while logged in.
 */
package com.cytelor.abm.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.ShareOperate;

public class NetworkMonitorReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Compared case-insensitively with the connectivity action; any other action returns at
		// once.
		if (!action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
			return;
		}
		// Defaults to false when the extra is absent, so such a broadcast counts as connected.
		boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		if (noConnectivity) {
			return;
		}
		
		// Clears the boot flag, so only the first connected broadcast after boot starts the
		// service; later broadcasts fall through to the login check.
		if(BootReceiver.BOOT_NOW){
			BootReceiver.BOOT_NOW = false;
			context.startService(new Intent(context, PtyService.class));
			return;
		}
		// Both requests are sent only while logged in, with the heartbeat first.
		if (PacketDigest.instance().isLogined()) {
			MessageCenter.instance().sendHeart();
			ShareOperate.sendOfflineMessageCmd(context);
		}
	}
}
