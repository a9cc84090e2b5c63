/*
 * Stand-in for MobSDK's ResHelper (com.mob.tools.utils). Only dipToPx, which this project calls.
 */
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
	private ResHelper() {
	}

	/** dp to whole pixels at the context's display density */
	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
