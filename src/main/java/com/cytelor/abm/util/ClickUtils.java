/*
 * Throttles clicks across the whole app with one shared timestamp. A rejected click does not reset
 * the timer, so the window always counts from the last accepted click.
 */
package com.cytelor.abm.util;

public class ClickUtils {

	/** 两次点击的最小间隔(毫秒) */
	private static final long MIN_CLICK_DELAY_TIME = 1000;

	private static long lastClickTime = 0;

	/**
	 * 距上次点击不足 MIN_CLICK_DELAY_TIME 时为 true(连击), 否则记下本次时间并返回 false。
	 */
	public static synchronized boolean isDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < MIN_CLICK_DELAY_TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
