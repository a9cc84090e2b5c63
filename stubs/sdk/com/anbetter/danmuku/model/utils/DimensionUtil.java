/*
 * Stand-in for DanmukuLight's DimensionUtil (com.anbetter.danmuku.model.utils): dp and sp to whole
 * pixels for the context's display.
 */
package com.anbetter.danmuku.model.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtil {
	private DimensionUtil() {
	}

	public static int dpToPx(Context context, int dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int spToPx(Context context, int sp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}
}
