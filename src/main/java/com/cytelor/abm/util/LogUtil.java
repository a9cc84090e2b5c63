/*
 * Static logging entry points by level, e, f, i and v, where e also takes a Throwable. As shown,
 * their bodies are empty, so calls have no effect.
 */
package com.cytelor.abm.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LogUtil {

	private static final DateFormat DATE_FROMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public static void e(String msg) {
	}
	
	public static void e(String msg, Throwable e) {
	}
	
	public static void f(String msg) {
	}
	
	public static void i(String msg) {
	}
	
	public static void v(String msg) {
	}
}
