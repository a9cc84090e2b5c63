/*
 * Stand-in for Tencent X5's QbSdk (com.tencent.smtt.sdk), the X5 core loader. Only the members this
 * project calls. No X5 core is ever loaded here (the system WebView serves): initTbsSettings keeps
 * the settings, which change nothing; initX5Environment reports on the main thread that
 * initialization finished without the X5 core (onViewInitFinished(false)).
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
	private static final Map<String, Object> settings = new HashMap<String, Object>();

	private QbSdk() {
	}

	public static synchronized void initTbsSettings(Map<String, Object> map) {
		if (map != null) {
			settings.putAll(map);
		}
	}

	public static void initX5Environment(Context context, final PreInitCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCoreInitFinished();
				callback.onViewInitFinished(false);
			}
		});
	}

	/** Told when initialization has finished; isX5Core false = the system WebView is used. */
	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean isX5Core);
	}
}
