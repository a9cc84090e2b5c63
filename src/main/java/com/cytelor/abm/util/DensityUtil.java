package com.cytelor.abm.util;

import android.content.Context;

/**
 * dp/sp 转像素, 换算交给 PixelUtil。
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return PixelUtil.dpToPx(context, Math.round(dpValue));
	}

	public static int sp2px(Context context, float spValue) {
		return Math.round(PixelUtil.sp2px(context.getResources(), spValue));
	}
}
