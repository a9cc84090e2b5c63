/*
 * Stand-in for MobSDK (com.mob.MobSDK), the closed base SDK under ShareSDK. Only init, which this
 * project calls with its app key and secret; nothing is contacted.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
	private static Context context;

	private MobSDK() {
	}

	public static void init(Context ctx, String appKey, String appSecret) {
		context = ctx == null ? null : ctx.getApplicationContext();
	}
}
