/*
 * Keeps numbered settings as string values in the settings table, keyed by _id, with a static
 * in-memory map in front of it. Writes go through add, which stores the row and then the cached
 * value. Reads go through find, which overrides the base class and checks the map before the
 * database. The public methods pair a setter and a getter for each key, and some add checks such
 * as the one-day sync test.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 参数设置
 */
public final class SettingDataProvider extends BaseSettingProvider {

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "settings";
	/**
	 * ID
	 */
	public static final String ID = "_id";
	/**
	 * 参数值
	 */
	public static final String VALUE = "value";
	/**
	 * 不允许陌生人联系
	 */
	public static final byte NOT_ALLOW_STRANGER = 0;
	/**
	 * 允许陌生人联系
	 */
	public static final byte ALLOW_STRANGER = 1;
	/**
	 * 全天
	 */
	public static final int ALL_DAY = 0x7f;
	/**
	 * 全时间
	 */
	public static final String ALL_TIME = "00:00--23:59";
	/**
	 * 缓存数据
	 */
	private static Map<String, String> cacheData = new HashMap<String, String>();

	/**
	 * 清理全部缓存数据
	 */
	public static void clear() {
		// Replacing the map drops every cached value at once, so later reads reload from the
		// database. The map is static, so this affects all instances.
		cacheData = new HashMap<String, String>();
	}

	private Context mContext;

	public SettingDataProvider(Context context) {
		this.mContext = context;
	}

	/**
	 * 更新缓存
	 * 
	 * @param key
	 * @param value
	 */
	private void updateCache(final int key, final String value) {
		// Keys are cached as decimal strings, so key 11 becomes "11".
		cacheData.put(String.valueOf(key), value);
	}

	/**
	 * 在缓存中查找数据
	 * 
	 * @param key
	 * @return
	 */
	private String findInCache(final int key) {
		return cacheData.get(String.valueOf(key));
	}

	/**
	 * 添加记录
	 * 
	 * @param key
	 * @param value
	 */
	private void add(final int key, final String value) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		StringBuilder SQL = new StringBuilder("insert or replace into ");
		SQL.append(TABLE_NAME).append("(");
		SQL.append(ID).append(",");
		SQL.append(VALUE).append(")");
		SQL.append(" values").append("(?,?)");
		try {
			// The cache is updated only after execSQL returns, so a failed write leaves the cache
			// unchanged.
			db.execSQL(SQL.toString(), new Object[] { key, value });
			updateCache(key, value);
		} catch (Exception e) {
			LogUtil.e("setting add " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 根据键查询值
	 * 
	 * @param key
	 * @return
	 */
	@Override
	protected String find(final int key) {
		String value = findInCache(key);
		// Only non-null database values are cached, so a key with no row is queried again on every
		// call.
		if (value == null) {
			value = findInDb(key);
			if (value != null) {
				updateCache(key, value);
			}
		}
		return value;
	}

	/**
	 * 根据键查询值
	 * 
	 * @param key
	 * @return
	 */
	private String findInDb(final int key) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		String value = null;
		try {
			// _id is matched as a bound string, and at most the first returned row is read.
			cursor = db.query(TABLE_NAME, new String[] { ID, VALUE }, ID + "=?", new String[] { String.valueOf(key) }, null, null, null);
			if (cursor.moveToNext()) {
				value = cursor.getString(cursor.getColumnIndex(VALUE));
			}
		} catch (Exception e) {
			LogUtil.e("setting findInDb " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			DatabaseHelper.closeDb(db);
		}
		return value;
	}

	/**
	 * 设置项的键
	 */
	private static final int LASTEST_SYNC_GIFTMENU = 7;
	private static final int LASTEST_SYNC_GIFTBOX = 9;
	private static final int IS_ALLOW_STRANGER = 11;
	private static final int ALLOW_CHAT_VALUE = 12;
	private static final int ALLOW_DAY_CHAT = 13;
	private static final int ALLOW_TIME_CHAT = 14;
	
	/**
	 * 返回上次同步礼物菜单的时间
	 * 
	 * @return
	 */
	
	public long getLastestSyncGiftMenuTime() {
		return getLong(LASTEST_SYNC_GIFTMENU);
	}

	/**
	 * 是否需要同步礼物菜单
	 * 
	 * @return
	 */
	
	public boolean needSyncGiftMenu() {
		// 24 * 60 * 60 * 1000 is 86,400,000 ms, so this returns true once more than a day has
		// passed since the stored time. For example, stored 1,000 and now 86,401,001 give a
		// difference of 86,400,001, so the result is true.
		return System.currentTimeMillis() - getLastestSyncGiftMenuTime() > 24 * 60 * 60 * 1000;
	}

	/**
	 * 更新最后同步礼物菜单的时间
	 * 
	 * @param lastestTime
	 */

	public void setLastestSyncGiftMenuTime(long lastestTime) {
		add(LASTEST_SYNC_GIFTMENU, String.valueOf(lastestTime));
	}

	/**
	 * 是否需要同步礼物盒
	 * 
	 * @return
	 */
	
	public boolean needSyncGiftBox() {
		// Applies the same one-day rule as needSyncGiftMenu to the gift-box key.
		return System.currentTimeMillis() - getLastestSyncGiftBoxTime() > 24 * 60 * 60 * 1000;
	}

	/**
	 * 返回上次同步礼物盒的时间
	 * 
	 * @return
	 */
	
	public long getLastestSyncGiftBoxTime() {
		return getLong(LASTEST_SYNC_GIFTBOX);
	}

	/**
	 * 更新最后同步礼物盒的时间
	 * 
	 */
	
	public void setLastestSyncGiftBoxTime(long lastestTime) {
		add(LASTEST_SYNC_GIFTBOX, String.valueOf(lastestTime));
	}

	/**
	 * 变更陌生人是否可以和他联系
	 * 
	 * @param status
	 */
	public void modifyStrangerContactStatus(final byte status) {
		add(IS_ALLOW_STRANGER, String.valueOf(status));
	}

	/**
	 * 是否允许接收陌生人消息
	 * 
	 * @return
	 */
	public boolean allowReceiveStarangerMessage() {
		// Only a stored value equal to ALLOW_STRANGER counts as allowed; any other value from
		// getByte means not allowed.
		return getStrangerContactStatus() == ALLOW_STRANGER;
	}

	/**
	 * 是否不允许接收陌生人消息
	 * 
	 * @return
	 */
	public boolean notReceiveStarangerMessage() {
		// This is the exact negation, so the two methods always return opposite results.
		return !allowReceiveStarangerMessage();
	}
	
	/**
	 * 是否允许陌生人联系
	 * 
	 * @return
	 */
	private int getStrangerContactStatus() {
		// The byte from the base getter is widened to int here.
		return getByte(IS_ALLOW_STRANGER);
	}

	/**
	 * 变更允许用户发消息的设置值
	 * 
	 * @param value
	 */
	public void modifyAllowChatValue(final byte value) {
		add(ALLOW_CHAT_VALUE, String.valueOf(value));
	}

	/**
	 * 获取允许用户发消息的设置值
	 * 
	 * @return
	 */
	public int getAllowChatValue() {
		return getByte(ALLOW_CHAT_VALUE);
	}

	/**
	 * 修改可以接受消息的星期
	 * 
	 * @param value
	 */
	public void modifyAllowDayChatValue(final int value) {
		// The value is stored as its decimal string and read back with getInt.
		add(ALLOW_DAY_CHAT, String.valueOf(value));
	}

	/**
	 * 获取可以接受消息的星期
	 * 
	 * @return
	 */
	public int getAllowDayChatValue() {
		return getInt(ALLOW_DAY_CHAT);
	}

	/**
	 * 变更允许用户发消息的具体时间
	 * 
	 * @param time
	 */
	public void modifyAllowChatTime(final String time) {
		// The string is stored as given, for example in the ALL_TIME form "00:00--23:59"; its
		// format is not checked.
		add(ALLOW_TIME_CHAT, time);
	}

	/**
	 * 允许接收消息的具体时间
	 * 
	 * @return
	 */
	public String getAllowDayChatTime() {
		// Reads the ALLOW_TIME_CHAT key that modifyAllowChatTime writes.
		return getString(ALLOW_TIME_CHAT);
	}

}
