package com.cytelor.abm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.keepalive.KeepAliveService;
import com.cytelor.abm.keepalive.LifecycleTracker;

/**
 * The manifest's application: holds the application context and the process-wide flags, and
 * keeps the keep-alive service (a foreground notification) running from the first time the app
 * comes to the foreground until its last activity is destroyed, so it covers background time.
 * It is started while in the foreground, where starting a service is allowed.
 */
public class PtyApplication extends Application {

	private static Context mContext;

	// 网页播放样式每次进程启动下载一次
	public static boolean needDownCss = true;

	// 是否正在自动登录
	public static boolean isAutoLogin = false;

	// 是否正在直播
	public static boolean isLiving = false;

	// 是否首次启动
	public static boolean isFristStart = true;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		ToastUtils.init(mContext);

		LifecycleTracker.track(this, new LifecycleTracker.AppStateChangeListener() {
			@Override
			public void appDestroyed() {
				stopKeepAlive();
			}

			@Override
			public void turnIntoForeground() {
				startKeepAlive();
			}

			@Override
			public void turnIntoBackGround() {
			}
		});
	}

	public static Context getContext() {
		return mContext;
	}

	private void startKeepAlive() {
		// KeepAliveService 在 onCreate 中调用 startForeground
		startService(new Intent(this, KeepAliveService.class));
	}

	private void stopKeepAlive() {
		stopService(new Intent(this, KeepAliveService.class));
	}
}
