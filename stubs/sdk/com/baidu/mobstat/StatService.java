/*
 * Stand-in for Baidu mobstat's StatService (com.baidu.mobstat), a closed page-statistics SDK. Only
 * onResume/onPause, which BaseActivity calls for every screen; nothing is counted or sent.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	private StatService() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
