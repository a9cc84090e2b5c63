/*
 * Keeps four server-controlled values as strings in a private SharedPreferences file. They sit
 * behind one instance that is built from the application context, so a passed activity is not
 * held. Each setter writes with apply, so the getters see the new value at once while the disk
 * write happens later.
 */
package cn.garrilix.lib.statistics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统计sdk本地保存的控制数据（未保存时取空字符串）
 */
public class StatisticsPreference {

	private static final String PREF_NAME = "statistics";
	private static final String KEY_UIP = "uip";
	private static final String KEY_OS_VERSION = "os_version";
	private static final String KEY_SUPPORT = "statistics_support";
	private static final String KEY_DAY = "statistics_day";

	private static StatisticsPreference instance;

	private SharedPreferences mPreferences;

	private StatisticsPreference(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The context is used only on the first call; later calls get the instance built then,
	 * whatever context they pass.
	 */
	public static synchronized StatisticsPreference getInstance(Context context) {
		if (instance == null) {
			instance = new StatisticsPreference(context);
		}
		return instance;
	}

	/**
	 * 服务器下发的ip
	 */
	public String getUip() {
		return mPreferences.getString(KEY_UIP, "");
	}

	public void setUip(String uip) {
		mPreferences.edit().putString(KEY_UIP, uip).apply();
	}

	/**
	 * 操作系统版本
	 */
	public String getOsVersion() {
		return mPreferences.getString(KEY_OS_VERSION, "");
	}

	public void setOsVersion(String osVersion) {
		mPreferences.edit().putString(KEY_OS_VERSION, osVersion).apply();
	}

	/**
	 * 是否支持统计（服务器下发 "1" 支持）
	 */
	public String getStatisticsSupport() {
		return mPreferences.getString(KEY_SUPPORT, "");
	}

	public void setStatisticsSupport(String support) {
		mPreferences.edit().putString(KEY_SUPPORT, support).apply();
	}

	/**
	 * 统计天数
	 */
	public String getStatisticsDay() {
		// The day count is returned as stored, and this class does not parse it into a number.
		return mPreferences.getString(KEY_DAY, "");
	}

	public void setStatisticsDay(String day) {
		mPreferences.edit().putString(KEY_DAY, day).apply();
	}
}
