package com.cytelor.abm.util;

import com.google.gson.GsonBuilder;

import java.util.Map;

public class HttpParamUtils {

	/**
	 * 把参数写成 JSON 对象文本, 顺序同 map 的遍历顺序, 如 {"appID":42,"token":"x","type":0}。
	 */
	public static String paramFormat(Map<String, ?> map) {
		return new GsonBuilder().disableHtmlEscaping().create().toJson(map);
	}
}
