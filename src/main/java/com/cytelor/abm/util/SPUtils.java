/*
 * Reads one value from the share_data preferences through Config.getAll, falling back to a default
 * supplied by the caller.
 */
package com.cytelor.abm.util;

import android.content.Context;

import com.cytelor.abm.data.Config;

import java.util.Map;

public class SPUtils {

	/** 保存的文件名 */
	public static final String FILE_NAME = "share_data";

	/**
	 * 读取 key 的值, 没有时返回 defaultObject。
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		Map<String, ?> all = Config.getAll(context, FILE_NAME);
		Object value = all.get(key);
		// A missing key and a stored null both give defaultObject. The caller must cast the result
		// to the stored type.
		return value == null ? defaultObject : value;
	}
}
