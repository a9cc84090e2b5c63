/*
 * Each instance binds a context and a preference name. setObject writes an object as Gson JSON
 * through Config.save, and getObject reads it back with Config.readString into the requested
 * class.
 */
package com.cytelor.abm.util;

import android.content.Context;

import com.cytelor.abm.data.Config;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 以 JSON(Gson)把对象存入名为 prefName 的 SharedPreferences。
 */
public class SaveObjectUtils {

	private Context context;
	private String prefName;
	private Gson gson = new Gson();

	public SaveObjectUtils(Context context, String prefName) {
		this.context = context;
		this.prefName = prefName;
	}

	/**
	 * 保存对象; object 为 null 时清除 key 下的对象。
	 */
	public void setObject(String key, Object object) {
		// Writing an empty string is how a null object clears the key, because getObject treats an
		// empty value as absent.
		Config.save(context, prefName, key, object == null ? "" : gson.toJson(object));
	}

	/**
	 * 读取对象; 没有或无法解析时为 null。
	 */
	public <T> T getObject(String key, Class<T> clazz) {
		String json = Config.readString(context, prefName, key);
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			LogUtil.e("getObject " + e.getMessage());
			return null;
		}
	}
}
