/*
 * Detects EMUI by reading a system property reflectively through the hidden SystemProperties
 * class.
 */
package com.cytelor.abm.util;

import java.lang.reflect.Method;

public class ModelUtils {

	private static final String KEY_EMUI_VERSION = "ro.build.version.emui";

	/**
	 * 是否华为 EMUI 系统(系统属性 ro.build.version.emui 有值)。
	 */
	public static boolean isEMUI() {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// With "" as the default, an unset property reads as empty, so only a non-empty value
			// counts. Any reflection failure gives false.
			String value = (String) get.invoke(null, KEY_EMUI_VERSION, "");
			return value != null && value.length() > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
