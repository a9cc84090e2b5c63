/*
 * Converts dp and sp values to whole pixels for the context's display.
 */
package com.cytelor.abm.util;

import android.content.Context;

/**
 * dp/sp 转像素, sp 换算交给 PixelUtil。
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		// Scales by the physical xdpi over 160, so an xdpi of 320 turns 10 dp into 20 px.
		return Math.round(dpValue * context.getResources().getDisplayMetrics().xdpi / 160f);
	}

	public static int sp2px(Context context, float spValue) {
		return Math.round(PixelUtil.sp2px(context.getResources(), spValue));
	}
}
