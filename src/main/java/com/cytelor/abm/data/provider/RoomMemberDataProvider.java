/*
 * Stores which users belong to which room in roommember and reads them back as UserInfo by joining
 * with the userinfo table. The public list either falls back to the private room-wide query or
 * runs a name-prefix query, and both map rows through parseEntity. insert and delete manage
 * membership rows only and leave userinfo untouched. Each call opens and closes its own handle and
 * logs failures instead of throwing.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间成员列表
 */
public final class RoomMemberDataProvider extends BaseProvider {

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "roommember";
	/**
	 * 自增ID
	 */
	public static final String ID = "_id";
	/**
	 * 房间ID
	 */
	public static final String ROOM_ID = "room_id";

	/**
	 * 上下文
	 */
	private Context mContext;

	public RoomMemberDataProvider(Context context) {
		this.mContext = context;
	}

	/**
	 * 查询指定房间的用户列表
	 * 
	 * @param roomId
	 * @return
	 */
	private List<UserInfo> list(final int roomId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<UserInfo> list = new ArrayList<UserInfo>();
		Cursor cursor = null;
		try {
			StringBuilder SQL = new StringBuilder("select ");
			SQL.append("b.").append("user_id").append(",");
			SQL.append("b.").append("sex").append(",");
			SQL.append("b.").append("birthday").append(",");
			SQL.append("b.").append("name").append(",");
			SQL.append("b.").append("avatar").append(",");
			SQL.append("b.").append("signature");
			// Because this is a left join, a member with no userinfo row still yields a result
			// row, but every selected column in it is null.
			SQL.append(" from ").append(TABLE_NAME).append(" a left join ");
			SQL.append("userinfo").append(" b on ");
			SQL.append("a.").append("user_id").append("=");
			SQL.append("b.").append("user_id");
			SQL.append(" where ").append("a.").append(ROOM_ID).append("=?");
			cursor = db.rawQuery(SQL.toString(), new String[] { String.valueOf(roomId) });
			while (cursor.moveToNext()) {
				list.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			LogUtil.e("room user list " + e.getMessage());
			// Null signals a failed query, while an empty list means the room has no members.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			DatabaseHelper.closeDb(db);
		}
		return list;
	}

	/**
	 * 根据用户昵称查询房间中的用户
	 * 
	 * @param roomId
	 * @param name
	 * @return
	 */
	public List<UserInfo> list(final int roomId, final String name) {
		// When StringUtils.isEmpty accepts the name, the method falls back to the full member list
		// of the room.
		if (StringUtils.isEmpty(name)) {
			return list(roomId);
		}
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<UserInfo> list = new ArrayList<UserInfo>();
		Cursor cursor = null;
		try {
			StringBuilder SQL = new StringBuilder("select ");
			SQL.append("b.").append("user_id").append(",");
			SQL.append("b.").append("sex").append(",");
			SQL.append("b.").append("birthday").append(",");
			SQL.append("b.").append("name").append(",");
			SQL.append("b.").append("avatar").append(",");
			SQL.append("b.").append("signature");
			SQL.append(" from ").append(TABLE_NAME).append(" a left join ");
			SQL.append("userinfo").append(" b on ");
			SQL.append("a.").append("user_id").append("=");
			SQL.append("b.").append("user_id");
			// The unqualified name resolves to the userinfo column, so members without a userinfo
			// row never match. SQLite LIKE ignores ASCII case.
			SQL.append(" where ").append("name").append(" like ?");
			SQL.append(" and ").append("a.").append(ROOM_ID).append("=? ");
			// Appending "%" makes this a prefix match: "li" matches "lily" and "Lin" but not
			// "ali". Any % or _ inside name also acts as a wildcard.
			cursor = db.rawQuery(SQL.toString(), new String[] { name + "%", String.valueOf(roomId) });
			while (cursor.moveToNext()) {
				list.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			LogUtil.e("room user list " + e.getMessage());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			DatabaseHelper.closeDb(db);
		}
		return list;
	}

	/**
	 * 解析游标，构造用户实体
	 * 
	 * @param cursor
	 * @return
	 */
	private UserInfo parseEntity(final Cursor cursor) {
		UserInfo entity = new UserInfo();
		// Columns are read by the names selected in both queries, so any change to the select
		// lists must be mirrored here.
		entity.setUserId(this.getInt(cursor, "user_id"));
		entity.setSex(this.getByte(cursor, "sex"));
		entity.setBirthday(this.getString(cursor, "birthday"));
		entity.setName(this.getString(cursor, "name"));
		entity.setAvatar(this.getString(cursor, "avatar"));
		entity.setSignature(this.getString(cursor, "signature"));
		return entity;
	}

	/**
	 * 插入记录
	 * 
	 * @param roomId
	 * @param userId
	 */
	public void insert(final int roomId, final int userId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		// If the table has a unique key on room_id and user_id, repeating the same pair replaces
		// the existing row instead of adding a duplicate.
		StringBuilder SQL = new StringBuilder("insert or replace into ");
		SQL.append(TABLE_NAME).append("(");
		SQL.append(ROOM_ID).append(",");
		SQL.append("user_id").append(")");
		SQL.append(" values(?,?);");
		try {
			db.execSQL(SQL.toString(), new String[] { String.valueOf(roomId), String.valueOf(userId) });
		} catch (Exception e) {
			LogUtil.e("room user insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 删除指定房间内的所有用户
	 * 
	 * @param id
	 * @return
	 */
	public int delete(final int id) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			StringBuilder whereClause = new StringBuilder(ROOM_ID).append("=?");
			// Removes every member row for the room id and returns how many were deleted, or 0
			// when an exception is caught.
			return db.delete(TABLE_NAME, whereClause.toString(), new String[] { String.valueOf(id) });
		} catch (Exception e) {
			LogUtil.e("room user delete " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}

}
