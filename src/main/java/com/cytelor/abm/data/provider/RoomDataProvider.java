/*
 * Maps the roominfo table to RoomInfo objects and back. find builds a select over the named
 * columns and hands each cursor row to parseEntity; insert, insertBaseInfo and the update methods
 * write rows with bound parameters. Every public method opens its own database handle through
 * DatabaseHelper and closes it in a finally block, so calls never share an open connection.
 * Database errors inside the try blocks are logged rather than thrown, so callers see a null
 * result or simply no change.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.RoomInfo;
import com.cytelor.abm.util.LogUtil;

/**
 * 房间基本信息记录表
 */
public final class RoomDataProvider extends BaseProvider {

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "roominfo";
	/**
	 * 自增ID
	 */
	public static final String ID = "_id";
	/**
	 * 房间ID
	 */
	public static final String ROOM_ID = "room_id";
	/**
	 * 房间版本ID
	 */
	public static final String VERSION = "version";
	/**
	 * 房间分类
	 */
	public static final String CATEGORY_ID = "category_id";
	/**
	 * 房间当前人数
	 */
	public static final String IN_NUM = "in_num";
	/**
	 * 房间限制人数
	 */
	public static final String MAX_NUM = "max_num";
	/**
	 * 节目状态
	 */
	public static final String ACT_STATUS = "act_status";
	/**
	 * 主播id
	 */
	public static final String ACTOR_ID = "actor_id";
	/**
	 * master ID
	 */
	public static final String MASTER_ID = "master_id";
	/**
	 * 房间名
	 */
	public static final String ROOM_NAME = "room_name";
	/**
	 * 视频流地址
	 */
	public static final String LIVEURL = "liveurl";
	/**
	 * 头像地址
	 */
	public static final String AVATAR = "avatar";
	/**
	 * 房间描述
	 */
	public static final String DESCRIPTION = "description";
	/**
	 * 服务器同步的时间
	 */
	public static final String TIME = "time";
	/**
	 * 最后一次更新/插入表记录的时间
	 */
	public static final String LAST_UPDATE_TIME = "last_update_time";

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * Keeps the context only so each call can obtain a database handle; nothing is opened here.
	 */
	public RoomDataProvider(Context context) {
		this.mContext = context;
	}

	/**
	 * 根据房间ID查询房间信息
	 * 
	 * @param roomId
	 * @return
	 */
	public RoomInfo find(final int roomId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		RoomInfo entity = null;
		try {
			// The handle is obtained inside the try, so a failure here is logged and the method
			// returns null.
			db = DatabaseHelper.getDB(mContext);
			StringBuilder SQL = new StringBuilder(
					"select ");
			SQL.append(ROOM_ID).append(",").append(VERSION).append(",").append(CATEGORY_ID).append(",").append(IN_NUM).append(",");
			SQL.append(MAX_NUM).append(",").append(ACT_STATUS).append(",").append(ACTOR_ID).append(",").append(MASTER_ID).append(",");
			SQL.append(ROOM_NAME).append(",").append(LIVEURL).append(",").append(AVATAR).append(",").append(DESCRIPTION).append(",");
			SQL.append(TIME).append(",").append(LAST_UPDATE_TIME);
			// The room id is bound as a string parameter. parseEntity reads columns by these
			// names, so any column dropped from this list must also be dropped there.
			SQL.append(" from ").append(TABLE_NAME).append(" where ").append(ROOM_ID).append("=?");
			cursor = db.rawQuery(SQL.toString(), new String[] { String.valueOf(roomId) });
			// If several rows share the room id, each one overwrites entity and the last is
			// returned; with no matching row, entity stays null.
			while (cursor.moveToNext()) {
				entity = parseEntity(cursor);
			}
		} catch (Exception e) {
			LogUtil.e("room find " + e.getMessage());
		} finally {
			// The cursor is closed before the handle, so it is never left open over a closed
			// database.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			DatabaseHelper.closeDb(db);
		}
		return entity;
	}

	/**
	 * 遍历游标构造实体
	 * 
	 * @param cursor
	 * @return
	 */
	private RoomInfo parseEntity(final Cursor cursor) {
		// Each column is read by name through the BaseProvider helpers, with types that follow the
		// setters, for example version as short and act_status as byte.
		RoomInfo entity = new RoomInfo();
		entity.setRoomId(getInt(cursor, ROOM_ID));
		entity.setVersion(getShort(cursor, VERSION));
		entity.setCategoryId(getInt(cursor, CATEGORY_ID));
		entity.setInNum(getInt(cursor, IN_NUM));
		entity.setMaxNum(getInt(cursor, MAX_NUM));
		entity.setActStatus(getByte(cursor, ACT_STATUS));
		entity.setActorId(getInt(cursor, ACTOR_ID));
		entity.setMasterId(getString(cursor, MASTER_ID));
		entity.setRoomName(getString(cursor, ROOM_NAME));
		entity.setLiveurl(getString(cursor, LIVEURL));
		entity.setAvatar(getString(cursor, AVATAR));
		entity.setDescription(getString(cursor, DESCRIPTION));
		entity.setTime(getLong(cursor, TIME));
		// last_update_time holds the local write time stamped by insert, which is separate from
		// the server time kept in time.
		entity.setLastSyncTime(getLong(cursor, LAST_UPDATE_TIME));
		return entity;
	}

	/**
	 * 插入记录
	 * 
	 * @param roomId
	 * @param version
	 * @param categoryId
	 * @param inNum
	 * @param maxNum
	 * @param actStatus
	 * @param actorId
	 * @param masterId
	 * @param roomName
	 * @param liveurl
	 * @param avatar
	 * @param description
	 * @param time
	 */
	public void insert(final int roomId, final short version, final int categoryId, final int inNum, final int maxNum, final byte actStatus, final int actorId, final String masterId, final String roomName, final String liveurl, final String avatar, final String description, final long time) {
		// The handle is obtained before the try, so an exception from getDB reaches the caller
		// instead of being logged.
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		// With "insert or replace", SQLite deletes any existing row that collides with the new one
		// on a unique or primary key before inserting, so the whole record is rewritten.
		StringBuilder SQL = new StringBuilder("insert or replace into ");
		SQL.append(TABLE_NAME).append("(");
		SQL.append(ROOM_ID).append(",");
		SQL.append(VERSION).append(",");
		SQL.append(CATEGORY_ID).append(",");
		SQL.append(IN_NUM).append(",");
		SQL.append(MAX_NUM).append(",");
		SQL.append(ACT_STATUS).append(",");
		SQL.append(ACTOR_ID).append(",");
		SQL.append(MASTER_ID).append(",");
		SQL.append(ROOM_NAME).append(",");
		SQL.append(LIVEURL).append(",");
		SQL.append(AVATAR).append(",");
		SQL.append(DESCRIPTION).append(",");
		// LAST_UPDATE_TIME is listed before TIME, matching params, where
		// System.currentTimeMillis() comes before time. Reordering only one of the two lists would
		// swap these values.
		SQL.append(LAST_UPDATE_TIME).append(",");
		SQL.append(TIME).append(")");
		// There are fourteen placeholders, one for each listed column, and the count must match
		// params.
		SQL.append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);");

		// Values are bound in order. For example, roomId 5 goes to room_id and the server time
		// goes to the last slot.
		Object[] params = new Object[] { roomId, version, categoryId, inNum, maxNum, actStatus, actorId, masterId, roomName, liveurl, avatar, description, System.currentTimeMillis(), time };
		try {
			db.execSQL(SQL.toString(), params);
		} catch (Exception e) {
			LogUtil.e("room insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 更新房间信息
	 * 
	 * @param roomId
	 * @param roomName
	 * @param description
	 */
	public void updateRoomInfo(final int roomId, final String roomName, final String description) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		StringBuilder SQL = new StringBuilder("update ");
		SQL.append(TABLE_NAME);
		SQL.append(" set ");
		SQL.append(ROOM_NAME).append("=?,");
		// Rows are matched by room_id, so if the room has no row the update changes nothing and
		// raises no error.
		SQL.append(DESCRIPTION).append("=? where ").append(ROOM_ID).append("=?");
		Object[] params = new Object[] { roomName, description, roomId };
		try {
			db.execSQL(SQL.toString(), params);
		} catch (Exception e) {
			LogUtil.e("room insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 设置房间头像
	 * 
	 * @param roomId
	 * @param id
	 */
	public void updateAvatar(final int roomId, final String id) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		StringBuilder SQL = new StringBuilder("update ");
		SQL.append(TABLE_NAME).append(" set ");
		// The given string is stored in the avatar column. As with the other updates, a missing
		// room is silently left unchanged.
		SQL.append(" ").append(AVATAR).append("=?");
		SQL.append(" where ").append(ROOM_ID).append("=?");
		Object[] params = new Object[] { id, roomId };
		try {
			db.execSQL(SQL.toString(), params);
		} catch (Exception e) {
			LogUtil.e("setColumnInfo " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 根据房间ID更新房间状态和人数
	 * 
	 * @param roomId
	 * @param actStatus
	 * @param inNum
	 */
	public void updateRoomInfo(final int roomId, final byte actStatus, final int inNum) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		StringBuilder SQL = new StringBuilder("update ");
		SQL.append(TABLE_NAME);
		SQL.append(" set ");
		SQL.append(ACT_STATUS).append("=?,");
		SQL.append(IN_NUM).append("=? where ").append(ROOM_ID).append("=?");
		// The params follow the placeholder order: act_status, then in_num, then the room id for
		// the where clause.
		Object[] params = new Object[] { actStatus, inNum, roomId };
		try {
			db.execSQL(SQL.toString(), params);
		} catch (Exception e) {
			LogUtil.e("room insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 插入记录，主要用于插入房间基本信息
	 * 
	 * @param roomId
	 * @param inNum
	 * @param maxNum
	 * @param actStatus
	 * @param actorId
	 * @param roomName
	 * @param avatar
	 * @param description
	 * @param time
	 */
	public void insertBaseInfo(final int roomId, final int inNum, final int maxNum, final byte actStatus, final int actorId, final String roomName, final String avatar, final String description, final long time) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		// With "insert or ignore", an existing row that collides on a unique or primary key is
		// kept, so this can only create records and never overwrites data written by insert.
		StringBuilder SQL = new StringBuilder("insert or ignore into ");
		SQL.append(TABLE_NAME).append("(");
		SQL.append(ROOM_ID).append(",");
		SQL.append(IN_NUM).append(",");
		SQL.append(MAX_NUM).append(",");
		SQL.append(ACT_STATUS).append(",");
		SQL.append(ACTOR_ID).append(",");
		SQL.append(ROOM_NAME).append(",");
		SQL.append(AVATAR).append(",");
		SQL.append(DESCRIPTION).append(",");
		// version, category_id, master_id, liveurl and last_update_time are not listed, so a new
		// row gets the table's defaults for them.
		SQL.append(TIME).append(")");
		SQL.append(" values(?,?,?,?,?,?,?,?,?);");
		Object[] params = new Object[] { roomId, inNum, maxNum, actStatus, actorId, roomName, avatar, description, time };
		try {
			db.execSQL(SQL.toString(), params);
		} catch (Exception e) {
			LogUtil.e("room insertBaseInfo " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 设置列值
	 * 
	 * @param roomId
	 * @param column
	 * @param value
	 */
	public void setColumnInfo(final int roomId, final String column, final String value) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		StringBuilder SQL = new StringBuilder("update ");
		SQL.append(TABLE_NAME);
		SQL.append(" set ");
		// The column name is pasted into the SQL text rather than bound, so it must be one of the
		// column constants above; only the value and the room id are parameters.
		SQL.append(column).append("=?");
		SQL.append(" where ").append(ROOM_ID).append("=?;");

		Object[] params = new Object[] { value, roomId };
		try {
			db.execSQL(SQL.toString(), params);
		} catch (Exception e) {
			LogUtil.e("room setColumnInfo " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
}
