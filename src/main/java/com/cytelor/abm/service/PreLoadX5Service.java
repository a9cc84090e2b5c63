package com.cytelor.abm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 预加载X5内核。Started once by PtyService.initX5, which checks by name that it is not already
 * running; the service stops itself when the core has loaded.
 */
public class PreLoadX5Service extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		initX5();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void initX5() {
		QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
			@Override
			public void onCoreInitFinished() {
			}

			@Override
			public void onViewInitFinished(boolean isX5Core) {
				stopSelf();
			}
		});
	}
}
