/*
 * Stand-in for Tencent X5's CookieSyncManager (com.tencent.smtt.sdk): hands on to
 * android.webkit.CookieSyncManager once createInstance has made it; before that, starting or
 * stopping the sync has nothing to act on.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

@SuppressWarnings("deprecation")
public class CookieSyncManager {
	private static CookieSyncManager instance;
	private android.webkit.CookieSyncManager system;

	private CookieSyncManager() {
	}

	public static synchronized CookieSyncManager createInstance(Context context) {
		CookieSyncManager m = getInstance();
		m.system = android.webkit.CookieSyncManager.createInstance(context);
		return m;
	}

	public static synchronized CookieSyncManager getInstance() {
		if (instance == null) {
			instance = new CookieSyncManager();
		}
		return instance;
	}

	public void startSync() {
		if (system != null) {
			system.startSync();
		}
	}

	public void stopSync() {
		if (system != null) {
			system.stopSync();
		}
	}
}
