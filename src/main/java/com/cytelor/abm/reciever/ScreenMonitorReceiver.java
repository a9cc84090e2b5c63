/*
 * Starts MessageCenter when the screen turns on or the user unlocks the device, and only logs when
 * the screen turns off.
 */
package com.cytelor.abm.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrario.core.MessageCenter;
import com.cytelor.abm.util.LogUtil;

public class ScreenMonitorReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Screen-on and user-present both call start, so an unlock that fires both events calls it
		// twice.
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
			LogUtil.v("Intent.ACTION_SCREEN_ON");
			MessageCenter.instance().start();
		} else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
			LogUtil.v("Intent.ACTION_SCREEN_OFF");
		} else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_USER_PRESENT)) {
			MessageCenter.instance().start();
		}
	}
}
