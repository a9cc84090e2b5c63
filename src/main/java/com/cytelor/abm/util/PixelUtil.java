/*
 * Converts between dp, px and sp, and computes a height scaled from the screen width. The dp
 * conversions use the horizontal dpi divided by 160, not the density field.
 */
package com.cytelor.abm.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class PixelUtil {

	private PixelUtil() {

	}

	public static int dpToPx(Context context, int dp) {
		return Math.round((float) dp * getPixelScaleFactor(context));
	}

	public static int pxToDp(Context context, int px) {
		return Math.round((float) px / getPixelScaleFactor(context));
	}

	public static float sp2px(Resources resources, float sp) {
		final float scale = resources.getDisplayMetrics().scaledDensity;
		return sp * scale;
	}

	private static float getPixelScaleFactor(Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// For example, xdpi 320 gives a factor of 2.0, so dpToPx turns 10 into 20 and pxToDp turns
		// 20 back into 10.
		return displayMetrics.xdpi / 160f;
	}

	/**
	 * 获取按宽的比率算出高度
	 */
	public static int getPixelHeightScaled(Context context, int one, int two) {
		final int width = context.getResources().getDisplayMetrics().widthPixels;
		// Multiplies before the integer division to keep precision, e.g. width 1080 with 9 and 16
		// gives 9720 / 16 = 607; a two of 0 throws ArithmeticException.
		return width * one / two;
	}
}
