/*
 * Keeps static paging state for loading recommended friends: one start id, one key and shared
 * result lists. loadData stores the start id and the key built from area and classification, then
 * broadcasts command 1637 to the service. nextData parses that key back into two ints, so search
 * or loadData must have run first.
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

public final class RecomendFriendData {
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

	private static int startId;

	private static boolean searching;

	private static String currentKey;

	private Context mContext;

	public RecomendFriendData(Context context) {
		mContext = context;
	}

	/**
	 * Deduplicates in place through a HashSet, relying on UserInfo equals and hashCode; the order
	 * may change, and the shared list is returned.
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

	public static int getStartId() {
		return startId;
	}

	public static void setStartId(int _startId) {
		startId = _startId;
	}

	public static boolean isSearching() {

		return searching;
	}

	public static void setSearching(boolean isSearching) {
	}

	public static String getCurrentSearchKey() {

		return currentKey;
	}

	public static void setCurrentSearchKey(String key) {

		currentKey = key;
	}

	/**
	 * All three values are sent as int extras, matching what nextData parses back.
	 */
	public void sendCommand(int startId, int area, int classification) {
		Intent it = new Intent(Consts.Action.SERVICE);
		it.putExtra("command", 1637);
		it.putExtra("start_id", startId);
		it.putExtra("area", area);
		it.putExtra("classification", classification);
		mContext.sendBroadcast(it);
	}

	public void search(int area, int classification) {
		loadData(0, area, classification);
	}

	public void nextData() {
		// key is stored as "area,classification"
		String keys[] = getCurrentSearchKey().split(",");
		// Example: with key "3,7" and start id 40, the request is resent with area 3,
		// classification 7 and start id 40.
		loadData(getStartId(), Integer.parseInt(keys[0]),
				Integer.parseInt(keys[1]));
	}

	public void loadData(int startId, int area, int classification) {
		setStartId(startId);
		setCurrentSearchKey(area + "," + classification);
		setSearching(true);
		sendCommand(startId, area, classification);
	}

}
