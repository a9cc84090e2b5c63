/*
 * Stores and reads the nearby-user list kept in the nearybs table, which holds only a user id and
 * a bump byte per row. Profile fields come from joining the userinfo table on user_id. Both list
 * methods build their SQL in a StringBuffer, map each row through parseEntity, and then pass the
 * page through sort, which moves users with an avatar ahead of those without. Each public method
 * opens its own database through DatabaseHelper and closes it in finally. The exception is the
 * insert overload that takes a caller's SQLiteDatabase, which leaves closing to that caller.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 附近人表操作类
 */
public final class NearbyDataProvider extends BaseProvider {

	/**
	 * Used only to open the database through DatabaseHelper on each call.
	 */
	private Context mContext;

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "nearybs";

	/**
	 * 表字段
	 */
	public static final String ID = BaseColumns._ID;
	public static final String USER_ID = "user_id";
	public static final String BUMP = "bump";
    public static int numPosition;


	public NearbyDataProvider(Context context) {
		this.mContext = context;
	}

	/**
	 * 列出附近的人
	 * 
	 * @param limit
	 * @param offset
	 * @return
	 */
	public List<UserInfo> list(int limit, int offset) {
		// The list starts empty, so a query with no rows returns an empty list rather than null;
		// null is returned only when an exception is caught.
		List<UserInfo> usersInfo = null;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		usersInfo = new ArrayList<UserInfo>();
		Cursor cursor = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select ");
			sql.append("a.bump,");
			sql.append("b.user_id,");
			sql.append("b.name,");
			sql.append("b.avatar,");
			sql.append("b.birthday,");
			sql.append("b.sex,");
			sql.append("b.category_id,");
			sql.append("b.user_type,");
			sql.append("b.distance,");
			sql.append("b.signature,");
			sql.append("b.status,");
			sql.append("b.last_login_time,");
			sql.append("b.last_update_time");
			sql.append(" from ");
			sql.append(TABLE_NAME);
			sql.append(" a");
			sql.append(" left join ");
			sql.append("userinfo");
			sql.append(" b");
			sql.append(" on ");
			sql.append("a.");
			sql.append(USER_ID);
			sql.append("=");
			sql.append("b.");
			sql.append(USER_ID);
			// The where clause repeats the join condition, so nearybs rows with no matching
			// userinfo row are dropped rather than returned with null profile fields.
			sql.append(" where ");
			sql.append("a.");
			sql.append(USER_ID);
			sql.append("=");
			sql.append("b.");
			sql.append(USER_ID);
			sql.append(" order by ");
			sql.append("a.");
			sql.append(ID);
			sql.append(" asc ");
			// SQLite reads "limit offset,count", so the offset comes first: limit 20 with offset
			// 40 yields the 41st to 60th rows by _id.
			sql.append(" limit ");
			sql.append(offset);
			sql.append(",");
			sql.append(limit);
			cursor = db.rawQuery(sql.toString(), new String[] {});
			while (cursor.moveToNext()) {
				usersInfo.add(parseEntity(cursor));
			}
			// Reordering happens after paging, so the avatar-first order holds only within the
			// returned page, not across pages.
			usersInfo = sort(usersInfo);
		} catch (Exception e) {
			LogUtil.e("nearby list " + e.getMessage());
			usersInfo = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return usersInfo;
	}

	/**
	 * Filters by sex and by recent update time and orders by distance. lastTime is a count of
	 * hours, and 0 disables the time limit.
	 */
	public List<UserInfo> list(int userSex, int lastTime, int limit, int offset) {
		List<UserInfo> usersInfo = null;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		usersInfo = new ArrayList<UserInfo>();
		Cursor cursor = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select ");
			sql.append("a.bump,");
			sql.append("b.user_id,");
			sql.append("b.name,");
			sql.append("b.avatar,");
			sql.append("b.birthday,");
			sql.append("b.sex,");
			sql.append("b.category_id,");
			sql.append("b.user_type,");
			sql.append("b.distance,");
			sql.append("b.signature,");
			sql.append("b.status,");
			sql.append("b.last_login_time,");
			sql.append("b.last_update_time");
			sql.append(" from ");
			sql.append(TABLE_NAME);
			sql.append(" a");
			sql.append(" left join ");
			sql.append("userinfo");
			sql.append(" b");
			sql.append(" on ");
			sql.append("a.");
			sql.append(USER_ID);
			sql.append("=");
			sql.append("b.");
			sql.append(USER_ID);
			sql.append(" where ");
			sql.append("a.");
			sql.append(USER_ID);
			sql.append("=");
			sql.append("b.");
			sql.append(USER_ID);

			// With lastTime 0 the filter stays 0, so the clause below still runs and keeps every
			// row with last_update_time above zero.
			long timeFilter = 0;
			if (lastTime != 0) {
				// The product is long arithmetic: 24 hours gives 86,400,000 ms.
				timeFilter = System.currentTimeMillis() - lastTime * 60L * 60
						* 1000;
			}
			// For a known sex only matching users are kept. For Unknown the same bound value is
			// used with <>, so every user whose sex is not the Unknown value is kept.
			if (userSex != SexTypes.Unknown.getValue()) {
				sql.append(" and b.sex=?");
			} else {
				sql.append(" and b.sex<>?");
			}
			sql.append(" and b.last_update_time>?");
			sql.append(" order by ");
			sql.append("b.distance asc ");
			sql.append(" limit ");
			sql.append(offset);
			sql.append(",");
			sql.append(limit);
			// The bound values must follow the order of the placeholders: sex first, then the time
			// cutoff.
			cursor = db.rawQuery(sql.toString(), new String[] {
					String.valueOf(userSex), String.valueOf(timeFilter) });
			while (cursor.moveToNext()) {
				usersInfo.add(parseEntity(cursor));
			}
			usersInfo = sort(usersInfo);
		} catch (Exception e) {
			LogUtil.e("nearby list " + e.getMessage());
			usersInfo = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return usersInfo;
	}

	/**
	 * Two passes keep the query's order within each group: first every user with a non-empty
	 * avatar, then every user without one. If no user has an avatar, the input list itself is
	 * returned unchanged.
	 */
	private List<UserInfo> sort(List<UserInfo> usersInfo) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		for (UserInfo userInfo : usersInfo) {
			if (StringUtils.isNotEmpty(userInfo.getAvatar())) {
				list.add(userInfo);
			}
		}
		if (list.isEmpty()) {
			return usersInfo;
		}
		for (UserInfo userInfo : usersInfo) {
			if (StringUtils.isEmpty(userInfo.getAvatar())) {
				list.add(userInfo);
			}
		}
		return list;
	}

	/**
	 * 解析用户信息
	 * 
	 * @param cursor
	 * @return
	 */
	private UserInfo parseEntity(Cursor cursor) {
		// Columns are read by name, so this serves both list queries as long as each selects every
		// column read here, including bump from nearybs.
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(getInt(cursor, USER_ID));
		userInfo.setAvatar(getString(cursor, "avatar"));
		userInfo.setName(getString(cursor, "name"));
		userInfo.setBirthday(getString(cursor, "birthday"));
		userInfo.setSex(getByte(cursor, "sex"));
		userInfo.setUserType(getByte(cursor, "user_type"));
		userInfo.setDistance(getInt(cursor, "distance"));
		userInfo.setSignature(getString(cursor, "signature"));
		userInfo.setCategoryId(getInt(cursor,
				"category_id"));
		userInfo.setStatus(getString(cursor, "status"));
		userInfo.setLastSyncTime(getLong(cursor,
				"last_update_time"));
		userInfo.setLastLoginTime(getLong(cursor,
				"last_login_time"));
		userInfo.setBump(getByte(cursor, BUMP));
		return userInfo;
	}



	/**
	 * 插入碰一碰数据
	 */
	public void insert(int userId, byte bump) {
		// Failures are logged and swallowed, so the caller gets no signal that the row was not
		// written.
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			insert(db, userId, bump);
		} catch (Exception e) {
			LogUtil.e("nearby insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 在数据库执行操作(事务处理)
	 * 
	 * @param db
	 * @param userId
	 * @param bump
	 */
	public void insert(SQLiteDatabase db, int userId, byte bump) {
		// Insert or replace means a row that clashes with an existing one on a unique key replaces
		// it instead of failing. This overload neither opens nor closes db; the caller owns it, so
		// several inserts can share one transaction.
		String sql = "insert or replace into " + TABLE_NAME
				+ "(user_id,bump) values(?,?);";
		String[] values = { String.valueOf(userId), String.valueOf(bump) };
		db.execSQL(sql, values);
	}

	/**
	 * 清空表中的数据
	 * 
	 * @return
	 */
	public int delete() {
		int rows = 0;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// A null where clause removes every row. The return value is the number of rows
			// deleted, or 0 if the delete throws.
			rows = db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			LogUtil.e("nearby delete " + e.getMessage());
			rows = 0;
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return rows;
	}
}
