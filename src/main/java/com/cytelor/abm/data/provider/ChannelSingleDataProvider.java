/*
 * Keeps the set of anchor user ids per channel flag in the channelsingle table and reads them back
 * joined with userinfo. list pages through one flag's users in _id order and maps each joined row
 * to a UserInfo through parseEntity. isMaster and isNotMaster only test whether a user id appears
 * in the table under any flag. Public methods open a database from DatabaseHelper with the stored
 * Context and close it in finally. The exception is the insert overload that takes a database,
 * which leaves opening, closing and exceptions to its caller.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道主播列表
 * 
 */
public final class ChannelSingleDataProvider extends BaseProvider {
	/** 表名 */
	public static final String TABLE_NAME = "channelsingle";

	/** id */
	public static final String ID = "_id";

	/** flag */
	public static final String FLAG = "flag";

	/** 用户ID */
	public static final String USER_ID = "user_id";

	private Context mContext;

	public ChannelSingleDataProvider(Context context) {
		mContext = context;
	}

	/**
	 * @param flag
	 * @param count
	 * @param offset
	 * @return
	 */
	public List<UserInfo> list(byte flag, int count, int offset) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		List<UserInfo> userInfos = new ArrayList<UserInfo>();
		try {
			StringBuffer sql = new StringBuffer();
			// The condition a.user_id=b.user_id keeps only users that also have a userinfo row, so
			// the left join behaves as an inner join.
			sql.append("select a._id, a.flag,b.user_id,b.name,b.avatar,b.birthday,b.sex,b.category_id,b.distance,b.signature,b.status,b.last_login_time,b.last_update_time,b.intro from channelsingle a left join userinfo b on a.user_id=b.user_id where a.user_id=b.user_id").append(" and a.flag=?");
			// Sorting by the channel row's _id gives the pages a fixed order, so offset 0 and then
			// offset 10, each with count 10, return consecutive slices.
			sql.append(" order by a._id asc");
			sql.append(" limit " + offset + "," + count);
			cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(flag) });
			while (cursor.moveToNext()) {
				UserInfo room = parseEntity(cursor);
				userInfos.add(room);
			}
			return userInfos;
		} catch (Exception err) {
			LogUtil.e("channel anchor list " + err.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		// Returned only after an exception; an empty result gives an empty list instead.
		return null;
	}

	/**
	 * 实体类实例化
	 * 
	 * @param cursor
	 * @return
	 */
	private UserInfo parseEntity(Cursor cursor) {
		UserInfo entity = new UserInfo();
		entity.setUserId(getInt(cursor, USER_ID));
		entity.setAvatar(getString(cursor, "avatar"));
		entity.setName(getString(cursor, "name"));
		entity.setBirthday(getString(cursor, "birthday"));
		entity.setSex(getByte(cursor, "sex"));
		entity.setUserType(getByte(cursor, "user_type"));
		// The flag comes from the channelsingle row (a.flag), not from userinfo.
		entity.setFlag(getByte(cursor, FLAG));
		entity.setDistance(getInt(cursor, "distance"));
		entity.setSignature(getString(cursor, "signature"));
		entity.setCategoryId(getInt(cursor, "category_id"));
		entity.setStatus(getString(cursor, "status"));
		entity.setLastSyncTime(getLong(cursor, "last_update_time"));
		entity.setLastLoginTime(getLong(cursor, "last_login_time"));
		entity.setIntro(getString(cursor, "intro"));
		return entity;
	}

	/**
	 * 添加频道主播
	 * 
	 * @param userId
	 * @param flag
	 */
	public void insert(int userId, byte flag) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Delegates to the overload below and closes the database afterwards; a failure is
			// logged and not rethrown.
			insert(db, userId, flag);
		} catch (Exception err) {
			LogUtil.e("channel anchor insert " + err.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 添加频道主播
	 * 
	 * @param db
	 * @param userId
	 * @param flag
	 */
	public void insert(SQLiteDatabase db, int userId, byte flag) {
		StringBuffer sql = new StringBuffer();
		sql.append("insert or replace into channelsingle(user_id,flag) values(?,?);");
		db.execSQL(sql.toString(), new String[] { String.valueOf(userId), String.valueOf(flag) });
	}

	/**
	 * 按flag删除数据
	 * 
	 * @param flag
	 */
	public int delete(byte flag) {
		final SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			return db.delete(TABLE_NAME, "flag=?", new String[] { String.valueOf(flag) });
		} catch (Exception err) {
			LogUtil.e("channel anchor delete " + err.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}

	/**
	 * 判断用户是否是主播
	 * 
	 * @param userId
	 * @return
	 */
	public boolean isMaster(int userId) {
		// Converts the id to text because the lookup binds it as a string argument.
		return isMaster(String.valueOf(userId));
	}

	/**
	 * 判断用户是否不是主播
	 * 
	 * @param userId
	 * @return
	 */
	public boolean isNotMaster(int userId) {
		return isMaster(String.valueOf(userId)) ? false : true;
	}

	/**
	 * 判断用户是否是主播
	 * 
	 * @param userId
	 * @return
	 */
	public boolean isMaster(String userId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			StringBuffer sql = new StringBuffer();
			// Matches the user id under any flag; one row is enough to answer true.
			sql.append("select user_id from channelsingle where user_id=?");
			cursor = db.rawQuery(sql.toString(), new String[] { userId });
			if (cursor.moveToNext()) {
				return true;
			}
		} catch (Exception err) {
			LogUtil.e("master isMaster " + err.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		// False covers both the case of no matching row and a failed query.
		return false;
	}

}
