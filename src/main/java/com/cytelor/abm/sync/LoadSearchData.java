/*
 * Holds static paging state for two search kinds, chosen by USER_CODE or MASTER_CODE: accumulated
 * result lists, next start id, an in-progress flag and the current key. loadData stores the start
 * id, key and flag and then broadcasts command 1101 to the service. search starts from id 0, and
 * nextData resends a stored id and key. Results are appended through addUserList and
 * addMasterList, and the state is shared by all instances.
 */
package com.cytelor.abm.sync;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.Consts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LoadSearchData {
	/**
	 * 用户精搜code
	 */
	public static final byte USER_CODE = 1;
	/**
	 * 行家精搜code
	 */
	public static final byte MASTER_CODE = 2;

	private static List<UserInfo> userList = new ArrayList<UserInfo>();
	private static List<UserInfo> masterList = new ArrayList<UserInfo>();

	private static long userStartId;
	private static long masterStartId;

	private static boolean userSearching;
	private static boolean masterSearching;

	private static String currentUserKey;
	private static String currentMasterKey;

	private Context mContext;

	public LoadSearchData(Context context) {
		mContext = context;
	}

	/**
	 * Removes duplicates in place through a HashSet, so duplicate detection rests on UserInfo
	 * equals and hashCode, and the order may change. The shared list itself is returned, not a
	 * copy.
	 */
	public static List<UserInfo> getUserList() {
		Set<UserInfo> set = new HashSet<UserInfo>();
		set.addAll(userList);
		List<UserInfo> list = new ArrayList<UserInfo>(set);

		userList.clear();
		userList.addAll(list);

		return userList;
	}

	public static void addUserList(List<UserInfo> _userList) {
		userList.addAll(_userList);
	}

	/**
	 * Returns the live shared list, so changes by the caller affect the stored results.
	 */
	public static List<UserInfo> getMasterList() {
		return masterList;
	}

	public static void addMasterList(List<UserInfo> _userList) {
		masterList.addAll(_userList);
	}

	// 共有的

	public static void clear() {
		userList.clear();
		masterList.clear();
	}

	public static void clear(byte code) {
		if (USER_CODE == code) {
			userList.clear();
		}

		masterList.clear();
	}

	/**
	 * Any code other than USER_CODE selects the master slot; the setters and other getters below
	 * follow the same rule.
	 */
	public static long getStartId(byte code) {
		if (USER_CODE == code) {
			return userStartId;
		}
		return masterStartId;
	}

	public static void setStartId(byte code, long _startId) {
		if (USER_CODE == code) {
			userStartId = _startId;
		} else {
			masterStartId = _startId;
		}
	}

	public static boolean isSearching(byte code) {
		if (USER_CODE == code) {
			return userSearching;
		} else {
			return masterSearching;
		}
	}

	public static void setSearching(byte code, boolean isSearching) {
		if (USER_CODE == code) {
			userSearching = isSearching;
		} else {
			masterSearching = isSearching;
		}
	}

	public static String getCurrentSearchKey(byte code) {
		if (USER_CODE == code) {
			return currentUserKey;
		} else {
			return currentMasterKey;
		}
	}

	public static void setCurrentSearchKey(byte code, String key) {
		if (USER_CODE == code) {
			currentUserKey = key;
		} else {
			currentMasterKey = key;
		}
	}

	public void sendCommand(byte type, long startId, String key, byte code) {
		Intent it = new Intent(Consts.Action.SERVICE);
		it.putExtra("command", 1101);
		it.putExtra("start_id", startId);
		it.putExtra("key", key);
		it.putExtra("type", type);
		it.putExtra("search_type", code);
		mContext.sendBroadcast(it);
	}

	public void search(byte type, String key, byte code) {
		loadData(type, 0, key, code);
	}

	public void nextData(byte type, byte code) {
		loadData(type, getStartId(type), getCurrentSearchKey(type), code);
	}

	public void loadData(byte type, long startId, String key, byte code) {
		// Stored before sending, so that nextData can repeat the same key from the recorded start
		// id.
		setStartId(type, startId);
		setCurrentSearchKey(type, key);
		setSearching(type, true);
		sendCommand(type, startId, key, code);
	}

}
