/*
 * On any broadcast it receives, sets a shared static flag and starts PtyService;
 * NetworkMonitorReceiver later reads and clears that flag.
 */
package com.cytelor.abm.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.service.PtyService;

public class BootReceiver extends BroadcastReceiver {
	/**
	 * Public mutable static, reset to false by NetworkMonitorReceiver on its first connected
	 * broadcast.
	 */
	public static boolean BOOT_NOW = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		BOOT_NOW = true;
		context.startService(new Intent(context, PtyService.class));
	}
}
